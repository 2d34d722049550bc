// Stand-in for the host (not the real game): a door.
package net.minecraft.world.level.block;

/**
 * A bare block here, without the game's facing, half, hinge and open properties.
 */
public class DoorBlock extends Block {
    public DoorBlock(Properties properties) {
        super(properties);
    }
}
