// Stand-in for the host (not the real game): a hoe, which mines the hoe-mineable blocks and tills soil.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class HoeItem extends TieredItem {
    public HoeItem(Tier tier, Item.Properties properties) {
        super(tier, digger(tier, BlockTags.MINEABLE_WITH_HOE, properties));
    }

    /**
     * Tilling dirt or grass with air above: BlockToolModificationEvent is posted with farmland as the
     * result (cancelled or null: nothing); the result is set and the hoe wears by one.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Unlike the game, the bottom face is not refused, and coarse dirt, rooted dirt and dirt
        // paths are not tilled.
        if (!(state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK)) || !level.getBlockState(pos.above()).isAir())
            return InteractionResult.PASS;
        var event = new BlockEvent.BlockToolModificationEvent(level, pos, state, context.getPlayer(), ItemAbilities.HOE_TILL, false);
        event.setFinalState(Blocks.FARMLAND.defaultBlockState());
        if (NeoForge.EVENT_BUS.post(event).isCanceled() || event.getFinalState() == null) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // No till sound plays here, unlike the game.
            level.setBlock(pos, event.getFinalState(), 11);
            if (context.getPlayer() != null) context.getItemInHand().hurtAndBreak(1, context.getPlayer(),
                    context.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
