// Stand-in for the host (not the real game): one criterion of an advancement: its trigger and the conditions read for it.
package net.minecraft.advancements;

public record Criterion<T>(CriterionTrigger<T> trigger, T triggerInstance) {
}
