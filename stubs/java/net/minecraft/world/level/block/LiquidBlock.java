// Stand-in for the host (not the real game): the block of a fluid (water or lava); level 0 is a source.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    private final Fluid fluid;
    private final Fluid flowing;

    public LiquidBlock(Fluid fluid, Fluid flowing, Properties properties) {
        super(properties);
        this.fluid = fluid;
        this.flowing = flowing;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Every non-zero level gives the same default flowing state here, while the game gives
        // each level its own amount and a falling state from 8 up.
        return state.getValue(LEVEL) == 0 ? fluid.defaultFluidState() : flowing.defaultFluidState();
    }
}
