// Stand-in for the host (not the real game): a block falling as an entity (it does not move here).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    private BlockState blockState;
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** Turns the block at pos into a falling entity: the block's spot becomes air. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.moveTo(Vec3.atBottomCenterOf(pos));
        // Always air here; the game leaves the block's fluid, so waterlogged blocks leave water.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Drops a block a tick while the spot below is free, then lands: the block is set where it stopped. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || isRemoved()) return;
        BlockPos pos = blockPosition();
        if (pos.getY() > level().getMinBuildHeight() && net.minecraft.world.level.block.FallingBlock.isFree(level().getBlockState(pos.below()))) {
            // One block per tick here; the game's falls under gravity and drops as an item where
            // it cannot land.
            moveTo(Vec3.atBottomCenterOf(pos.below()));
            return;
        }
        level().setBlock(pos, blockState, Block.UPDATE_ALL);
        discard();
    }

    public void setHurtsEntities(float fallDamagePerDistance, int fallDamageMax) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = fallDamagePerDistance;
        this.fallDamageMax = fallDamageMax;
    }
}
