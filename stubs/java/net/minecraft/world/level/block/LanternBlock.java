// Stand-in for the host (not the real game): a lantern.
package net.minecraft.world.level.block;

/**
 * A bare block here, without the game's hanging and waterlogged properties or shape.
 */
public class LanternBlock extends Block {
    public LanternBlock(Properties properties) {
        super(properties);
    }
}
