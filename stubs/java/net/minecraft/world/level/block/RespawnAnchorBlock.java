// Stand-in for the host (not the real game): a respawn anchor.
package net.minecraft.world.level.block;

/**
 * A bare block here, with no charge property or respawn handling as in the game.
 */
public class RespawnAnchorBlock extends Block {
    public RespawnAnchorBlock(Properties properties) {
        super(properties);
    }
}
