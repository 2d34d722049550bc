// Stand-in for the host (not the real game): farmland, with its moisture from 0 (dry) to 7.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FarmBlock extends Block {
    public static final IntegerProperty MOISTURE = IntegerProperty.create("moisture", 0, 7);

    public FarmBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(MOISTURE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MOISTURE);
    }

    /** Water within 4 (or rain) wets it fully; else it dries by one, and dry farmland with no crop turns to dirt. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.getValue(MOISTURE);
        boolean wet = level.isRainingAt(pos.above());
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 1, 4)))
            wet |= level.getFluidState(at).is(FluidTags.WATER);
        if (wet) {
            if (moisture < 7) level.setBlock(pos, state.setValue(MOISTURE, 7), 2);
        } else if (moisture > 0) {
            level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), 2);
        } else if (!(level.getBlockState(pos.above()).getBlock() instanceof CropBlock)) {
            turnToDirt(null, state, level, pos);
        }
    }

    public static void turnToDirt(Entity entity, BlockState state, Level level, BlockPos pos) {
        // Ignores the entity and neither pushes entities up nor emits a game event, unlike the
        // game.
        level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
    }
}
