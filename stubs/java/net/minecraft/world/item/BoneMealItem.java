// Stand-in for the host (not the real game): bone meal, used on a block to make it grow.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return applyBonemeal(context.getItemInHand(), context.getLevel(), context.getClickedPos(), context.getPlayer())
                ? InteractionResult.sidedSuccess(context.getLevel().isClientSide) : InteractionResult.PASS;
    }

    /** BonemealEvent is posted first (cancelled: no growth); a crop not yet ripe grows and one bone meal is used. */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        if (NeoForge.EVENT_BUS.post(new BonemealEvent(player, level, stack)).isCanceled()) return false;
        BlockState state = level.getBlockState(pos);
        // Only crops grow here; the game grows any bonemealable block, and also seagrass and coral
        // under water.
        if (!(state.getBlock() instanceof CropBlock crop) || crop.isMaxAge(state)) return false;
        if (!level.isClientSide) {
            crop.growCrops(level, pos, state);
            stack.shrink(1);
        }
        return true;
    }
}
