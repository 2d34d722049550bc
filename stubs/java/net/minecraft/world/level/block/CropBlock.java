// Stand-in for the host (not the real game): a farmland crop that ages from 0 to 7.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends BushBlock {
    public static final MapCodec<CropBlock> CODEC = simpleCodec(CropBlock::new);
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected MapCodec<? extends CropBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getBlock() instanceof FarmBlock;
    }

    /** A random tick may grow it one age: CropGrowEvent.Pre decides (DO_NOT_GROW stops it, GROW forces it, else one chance in three). */
    @Override
    protected void randomTick(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
        if (isMaxAge(state)) return;
        var result = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.level.block.CropGrowEvent.Pre(level, pos, state)).getResult();
        // Default growth is a fixed one in three here, with no light check or moisture-based speed
        // as in the game.
        if (result == net.neoforged.neoforge.event.level.block.CropGrowEvent.Pre.Result.DO_NOT_GROW
                || result == net.neoforged.neoforge.event.level.block.CropGrowEvent.Pre.Result.DEFAULT && random.nextInt(3) != 0) return;
        // No CropGrowEvent.Post follows the growth here, unlike NeoForge.
        level.setBlock(pos, state.setValue(AGE, state.getValue(AGE) + 1), 2);
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= 7;
    }

    /** Bone meal: two to five steps older. */
    public void growCrops(net.minecraft.world.level.Level level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(AGE, Math.min(7, state.getValue(AGE) + 2 + level.getRandom().nextInt(4))), 2);
    }
}
