// Stand-in for the host (not the real game): flint and steel lights an unlit campfire, else sets fire in the air on the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Item.Properties properties) {
        super(properties);
    }

    /** Each strike that lights wears the item by one. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BlockPos fire = pos.relative(context.getClickedFace());
        // Unlike the game, candles are not lit, fire needs only air rather than a spot where fire
        // can stay, and no sound plays.
        if (CampfireBlock.canLight(state)) level.setBlock(pos, state.setValue(CampfireBlock.LIT, true), 11);
        else if (level.getBlockState(fire).isAir()) level.setBlock(fire, FireBlock.getState(level, fire), 11);
        else return InteractionResult.FAIL;
        context.getItemInHand().hurtAndBreak(1, context.getPlayer(),
                context.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
