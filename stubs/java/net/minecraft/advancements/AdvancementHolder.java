// Stand-in for the host (not the real game): an advancement under its id, with its criteria by name.
package net.minecraft.advancements;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Map<String, Criterion<?>> criteria) {
}
