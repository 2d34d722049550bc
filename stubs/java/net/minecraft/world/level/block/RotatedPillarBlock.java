// Stand-in for the host (not the real game): a pillar block such as a log.
package net.minecraft.world.level.block;

/**
 * No axis property here, unlike the game's pillar block.
 */
public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(Properties properties) {
        super(properties);
    }
}
