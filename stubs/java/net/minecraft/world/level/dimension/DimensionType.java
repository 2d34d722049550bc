// Stand-in for the host (not the real game): the kind of a dimension (fixed time, sky light, natural).
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight, boolean natural) {
}
