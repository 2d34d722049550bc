/*
 * Registers the mod's items: a consumable that restores the meter, a stick usable only in the
 * sheHer state, and a wrench tool. The stick keeps its burst count in MeterState's stickUses and
 * stickWindowStart fields. All state changes happen on the server; the client returns sidedSuccess
 * without touching data.
 */
package dev.qualevex;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

final class MeterItems {
    static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("andrew_tate_meter");
    /**
     * 600 ticks, 30 seconds at 20 ticks per second; the cooldown is 60 ticks.
     */
    private static final int STICK_WINDOW = 30 * 20;
    private static final int STICK_COOLDOWN = 3 * 20;

    private static final DeferredItem<Testosterone> TESTOSTERONE = ITEMS.registerItem(
            "testosterone", Testosterone::new, new Item.Properties().stacksTo(16));
    private static final DeferredItem<LongRubberStick> LONG_RUBBER_STICK = ITEMS.registerItem(
            "long_rubber_stick", LongRubberStick::new, new Item.Properties().stacksTo(1));

    // Wrench: a tool with 120 durability that mines wrench-mineable blocks at speed 4.
    static final DeferredItem<ModularItems.Wrench> WRENCH = ITEMS.registerItem(
            "wrench", ModularItems.Wrench::new,
            new Item.Properties().durability(120)
                    .component(DataComponents.TOOL, new Tool(
                            List.of(Tool.Rule.minesAndDrops(LabBlocks.MINEABLE_WITH_WRENCH, 4F)),
                            1F, 1)));

    private MeterItems() {
    }

    private static final class Testosterone extends Item {
        private Testosterone(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                      InteractionHand hand) {
            var stack = player.getItemInHand(hand);
            if (player instanceof ServerPlayer serverPlayer) {
                var old = serverPlayer.getData(MeterState.TYPE);
                // form(false) sets points to 100, clears sheHer and the stick counters, and keeps
                // woke. One item is consumed, followed by a 10-tick cooldown.
                serverPlayer.setData(MeterState.TYPE, old.form(false));
                stack.consume(1, player);
                player.getCooldowns().addCooldown(this, 10);
                player.displayClientMessage(Component.translatable(
                        "message.andrew_tate_meter.restored"), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context,
                                    List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.translatable(
                    "item.andrew_tate_meter.testosterone.tip").withStyle(ChatFormatting.GRAY));
        }
    }

    private static final class LongRubberStick extends Item {
        private LongRubberStick(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                      InteractionHand hand) {
            var stack = player.getItemInHand(hand);
            var state = player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL);
            // Without sheHer the use fails on both sides; only the server shows the locked
            // message.
            if (!state.sheHer()) {
                if (player instanceof ServerPlayer) {
                    player.displayClientMessage(Component.translatable(
                            "message.andrew_tate_meter.stick_locked"), true);
                }
                return InteractionResultHolder.fail(stack);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                long now = level.getGameTime();
                long elapsed = now - state.stickWindowStart();
                // A use continues the burst only if there were earlier uses, the window start is
                // not in the future and fewer than 600 ticks have passed. For example, uses at
                // ticks 0, 100 and 200 count 1, 2 and 3, and a use at 300 makes 4, which
                // overloads.
                boolean sameBurst = state.stickUses() > 0 && elapsed >= 0
                        && elapsed < STICK_WINDOW;
                int newUses = sameBurst ? state.stickUses() + 1 : 1;
                boolean overloaded = newUses == 4;
                long newStart = sameBurst ? state.stickWindowStart() : now;
                serverPlayer.setData(MeterState.TYPE,
                        state.stick(overloaded ? 0 : newUses, newStart));
                player.getCooldowns().addCooldown(this, STICK_COOLDOWN);
                // Every accepted use grants 240 ticks of Speed II; an overload adds 400 ticks of
                // Weakness.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 240, 1));
                if (overloaded) {
                    player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 400));
                    player.displayClientMessage(Component.translatable(
                            "message.andrew_tate_meter.overloaded"), true);
                }
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context,
                                    List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.translatable(
                    "item.andrew_tate_meter.long_rubber_stick.tip").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable(
                    "item.andrew_tate_meter.long_rubber_stick.warning").withStyle(ChatFormatting.GOLD));
        }
    }
}
