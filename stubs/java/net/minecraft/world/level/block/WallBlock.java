// Stand-in for the host (not the real game): a wall.
package net.minecraft.world.level.block;

/**
 * A bare block here, without the game's post and side connection properties.
 */
public class WallBlock extends Block {
    public WallBlock(Properties properties) {
        super(properties);
    }
}
