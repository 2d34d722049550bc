// Stand-in for the host (not the real game): a kind of damage (data-driven).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
