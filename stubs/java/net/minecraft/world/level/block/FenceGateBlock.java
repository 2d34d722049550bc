// Stand-in for the host (not the real game): a fence gate.
package net.minecraft.world.level.block;

/**
 * A bare block here, without the game's facing, open, powered and in-wall properties.
 */
public class FenceGateBlock extends Block {
    public FenceGateBlock(Properties properties) {
        super(properties);
    }
}
