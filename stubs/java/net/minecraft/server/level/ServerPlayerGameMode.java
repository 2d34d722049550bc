// Stand-in for the host (not the real game): how a player on the server uses items on blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Right-click on a block: RightClickBlock is posted (cancel gives its result); then the block's
     * use with the item, its use without item (main hand, when passed to it), and last the item's useOn.
     * Sneaking with an item in a hand skips the block unless the event forces useBlock.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos()));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean skip = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (event.getUseBlock() == TriState.TRUE || event.getUseBlock() == TriState.DEFAULT && !skip) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            // Every block result other than passing on gives CONSUME here, including
            // SKIP_DEFAULT_BLOCK_INTERACTION, which in the game goes on to the item's useOn.
            if (result != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) return InteractionResult.CONSUME;
            if (hand == InteractionHand.MAIN_HAND) {
                InteractionResult used = state.useWithoutItem(level, player, hit);
                if (used == InteractionResult.SUCCESS || used == InteractionResult.CONSUME) return used;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        // The game puts a creative player's stack count back after useOn; this stub does not.
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * Breaking a block: BreakEvent is posted (cancelled: the block stays). Creative players just remove it;
     * otherwise it goes, the held item wears (mineBlock) and, when the player may harvest it
     * (canHarvestBlock), the mined stat is awarded and its drops fall.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        if (player.isCreative()) return level.removeBlock(pos, false);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ItemStack held = player.getMainHandItem();
        ItemStack tool = held.copy();
        boolean harvest = state.canHarvestBlock(level, pos, player);
        if (!level.removeBlock(pos, false)) return false;
        // No food exhaustion is caused here, unlike a player breaking a block in the game.
        held.getItem().mineBlock(held, level, state, pos, player);
        if (harvest) {
            player.awardStat(Stats.BLOCK_MINED.get(state.getBlock()));
            Block.dropResources(state, level, pos, blockEntity, player, tool);
        }
        return true;
    }

    /**
     * A player starts hitting a block: LeftClickBlock is posted first (cancelled: nothing more); then a
     * creative player, or a block that breaks at once, breaks it. The stand-in keeps no dig progress.
     */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        // Action, face, build height and sequence are ignored, so abort and stop packets also
        // count as a start and no height limit is checked.
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled()) return;
        if (player.isCreative() || player.level().getBlockState(pos).getDestroySpeed(player.level(), pos) == 0) destroyBlock(pos);
    }

    /** Right-click with an item: nothing while the item cools down, else its use; the stack it gives back goes in the hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }
}
