// Stand-in for the host (not the real game): a bed, occupied while someone sleeps in it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BedBlock extends Block {
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");

    public BedBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(OCCUPIED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only OCCUPIED here; the game's bed also has FACING and PART.
        builder.add(OCCUPIED);
    }
}
