// Stand-in for the host (not the real game): the block entity of a campfire.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CampfireBlockEntity extends BlockEntity {
    public CampfireBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CAMPFIRE, pos, state);
    }

    /** A lit campfire's server tick; cooking items on the fire is left out here. */
    public static void cookTick(Level level, BlockPos pos, BlockState state, CampfireBlockEntity campfire) {
    }
}
