// Stand-in for the host (not the real game): fire.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends Block {
    public FireBlock(Properties properties) {
        super(properties);
    }

    /** The fire state to place at a position. */
    public static BlockState getState(BlockGetter level, BlockPos pos) {
        // Position ignored here; the game may give soul fire.
        return Blocks.FIRE.defaultBlockState();
    }
}
