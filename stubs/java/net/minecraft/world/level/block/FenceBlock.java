// Stand-in for the host (not the real game): a fence.
package net.minecraft.world.level.block;

/**
 * A bare block here, without the game's connection and waterlogged properties.
 */
public class FenceBlock extends Block {
    public FenceBlock(Properties properties) {
        super(properties);
    }
}
