// Stand-in for the host (not the real game): a campfire, lit or not, holding a campfire block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CampfireBlock extends Block implements EntityBlock {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 7, 16);

    public CampfireBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CampfireBlockEntity(pos, state);
    }

    /** On the server a lit campfire ticks its cookTick. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // An unlit or client-side campfire gets no ticker here, while the game gives unlit ones a
        // cooldown tick and client ones a particle tick.
        return !level.isClientSide && state.getValue(LIT) && type == BlockEntityType.CAMPFIRE
                ? (BlockEntityTicker<T>) (BlockEntityTicker<CampfireBlockEntity>) CampfireBlockEntity::cookTick : null;
    }

    /** An unlit campfire can be lit. */
    public static boolean canLight(BlockState state) {
        // Waterlogging is not checked here, unlike the game, which also refuses a waterlogged
        // campfire.
        return state.getBlock() instanceof CampfireBlock && !state.getValue(LIT);
    }

    /** The effects of putting a campfire out (particles and sound); the caller changes the state. */
    public static void dowse(Entity entity, LevelAccessor level, BlockPos pos, BlockState state) {
    }
}
