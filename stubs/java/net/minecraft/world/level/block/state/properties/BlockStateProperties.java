// Stand-in for the host (not the real game): shared vanilla block state properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    private BlockStateProperties() {}

    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.class);
}
