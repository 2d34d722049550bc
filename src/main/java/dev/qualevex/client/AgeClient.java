/*
 * Client-only event handlers for the age and survival features. They register the thrown rock
 * renderer, turn a sneaking, empty-handed main-hand right-click into a drink request to the
 * server, redden the fog during an hour the level reports, hide the health and food HUD layers
 * under concussion, and add freshness, a flint hint and an age lock to item tooltips. Each handler
 * is a static method that the class-level subscription hooks to its event. They share no state and
 * read the current player or level from the client instance each time.
 */
package dev.qualevex.client;

import dev.qualevex.Ages;
import dev.qualevex.Caveman;
import dev.qualevex.LabNetwork;
import dev.qualevex.Ordeal;
import dev.qualevex.PatternMenu;
import dev.qualevex.Spoilage;
import dev.qualevex.Wilds;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "andrew_tate_meter", value = Dist.CLIENT)
public final class AgeClient {
    private AgeClient() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // ThrownItemRenderer draws the entity as its item sprite, so the rock shows as a flat item
        // while in flight.
        event.registerEntityRenderer(
                Caveman.THROWN_ROCK.get(), ThrownItemRenderer::new);
    }

    /** Shift + right-click at nothing with an empty main hand: ask the server to drink. */
    @SubscribeEvent
    public static void sipAir(PlayerInteractEvent.RightClickEmpty event) {
        // Only the main hand counts, so the per-hand event sends at most one request. Holding
        // anything leaves normal use alone.
        if (event.getHand() != InteractionHand.MAIN_HAND || !event.getEntity().isShiftKeyDown()
                || !event.getItemStack().isEmpty()) return;
        // RightClickEmpty fires only on the client, so unlike sipBlock this handler needs no side
        // check. The 0 argument carries nothing extra.
        PacketDistributor.sendToServer(
                new LabNetwork.Order(LabNetwork.DRINK, 0));
    }

    /** As {@link #sipAir}, but client-side when aiming at a block. */
    @SubscribeEvent
    public static void sipBlock(PlayerInteractEvent.RightClickBlock event) {
        // RightClickBlock fires on both logical sides; the isClientSide check stops the server's
        // copy of the event from trying to send a packet.
        if (!event.getLevel().isClientSide
                || event.getHand() != InteractionHand.MAIN_HAND
                || !event.getEntity().isShiftKeyDown()
                || !event.getItemStack().isEmpty()) return;
        PacketDistributor.sendToServer(
                new LabNetwork.Order(LabNetwork.DRINK, 0));
    }

    /** Tints the fog red during the level's marked hour. */
    @SubscribeEvent
    public static void fog(ViewportEvent.ComputeFogColor event) {
        var level = Minecraft.getInstance().level;
        if (level == null || !Wilds.topGHour(level)) return;
        // Red is raised to at least 0.35 while green and blue are scaled down. For example, a grey
        // fog of 0.5, 0.5, 0.5 becomes 0.5, 0.15, 0.125.
        event.setRed(Math.max(event.getRed(), 0.35F));
        event.setGreen(event.getGreen() * 0.3F);
        event.setBlue(event.getBlue() * 0.25F);
    }

    /** A concussed player loses the health and food bars from the HUD. */
    @SubscribeEvent
    public static void hud(RenderGuiLayerEvent.Pre event) {
        var player = Minecraft.getInstance().player;
        // Cancelling happens per layer event, so every other layer keeps drawing and only these
        // two vanilla layers are skipped.
        if (player == null || !player.hasEffect(Ordeal.CONCUSSION)) return;
        var layer = event.getName();
        if (layer.equals(VanillaGuiLayers.PLAYER_HEALTH)
                || layer.equals(VanillaGuiLayers.FOOD_LEVEL)) {
            event.setCanceled(true);
        }
    }

    /** Freshness, knapping hint and age lock on item tooltips. */
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        // Stacks that PatternMenu.modular accepts get none of these lines, including the freshness
        // and lock lines.
        if (player == null || stack.isEmpty() || PatternMenu.modular(stack)) return;
        // A negative result means there is nothing to show. Otherwise 0.5 and 0.85 split the value
        // into three bands: 0.3 reads Fresh, 0.6 Stale, 0.9 Spoiling.
        double rot = Spoilage.age(stack, player.level());
        if (rot >= 0.0) {
            event.getToolTip().add(rot < 0.5
                    ? Component.literal("Fresh").withStyle(ChatFormatting.GREEN)
                    : rot < 0.85
                            ? Component.literal("Stale").withStyle(ChatFormatting.YELLOW)
                            : Component.literal("Spoiling").withStyle(ChatFormatting.RED));
        }
        if (stack.is(Items.FLINT)) {
            event.getToolTip().add(Component.literal("Knapping needs a Rock in your off hand")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // The age the item belongs to, shown while the player hasn't reached it.
        var need = Ages.itemAge(player.level(), stack);
        // need.title() supplies the age's name for the text.
        if (Ages.locked(player, need)) {
            event.getToolTip().add(Component.literal("Locked until the " + need.title())
                    .withStyle(ChatFormatting.RED));
        }
    }
}
