/*
 * Registers the client's two key mappings and three lab menu screens. Each client tick it stops
 * sprinting under a fracture, gorging or thirst, and turns key presses into the lab screen or an
 * inspect request. When the inventory screen initialises, it adds two chips at fixed offsets from
 * the screen's corner: one asks the server to cycle the inline fabricator's blueprint and animates
 * the new icon, the other asks for a slot upgrade. Every server request here is a LabNetwork.Order
 * with a zero argument; the chips only read state back from the player to draw themselves.
 */
package dev.qualevex.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.qualevex.Hardship;
import dev.qualevex.InlineFabricator;
import dev.qualevex.LabBlocks;
import dev.qualevex.LabNetwork;
import dev.qualevex.Ordeal;
import dev.qualevex.Thirst;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client side of the laboratory: key bindings, menu screens, sprint limits and
 * the inline fabricator chips in the inventory screen.
 */
@EventBusSubscriber(modid = "andrew_tate_meter", value = Dist.CLIENT)
public final class LabClient {
    /**
     * Default keys are J and I, grouped under the one category key; the translation keys name them
     * in the controls screen.
     */
    private static final KeyMapping LAB = new KeyMapping("key.andrew_tate_meter.lab",
            InputConstants.Type.KEYSYM, InputConstants.KEY_J, "key.categories.andrew_tate_meter");
    private static final KeyMapping INSPECT = new KeyMapping("key.andrew_tate_meter.inspect",
            InputConstants.Type.KEYSYM, InputConstants.KEY_I, "key.categories.andrew_tate_meter");

    private LabClient() {}

    @SubscribeEvent
    public static void key(RegisterKeyMappingsEvent event) {
        event.register(LAB);
        event.register(INSPECT);
    }

    @SubscribeEvent
    public static void menus(RegisterMenuScreensEvent event) {
        event.register(LabBlocks.MACHINE_MENU.get(),
                (menu, inventory, title) -> new LabContainerScreen.Machine(menu, inventory, title));
        event.register(LabBlocks.FABRICATOR_MENU.get(),
                (menu, inventory, title) -> new LabContainerScreen.Forge(menu, inventory, title));
        event.register(LabBlocks.PATTERN_MENU.get(),
                (menu, inventory, title) -> new LabContainerScreen.Pattern(menu, inventory, title));
    }

    /** No sprinting with a fracture, while gorged or while parched. */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        var minecraft = Minecraft.getInstance();
        // This runs every tick, so a sprint the player restarts is stopped again on the next tick
        // while any condition holds.
        if (minecraft.player != null && minecraft.player.isSprinting()
                && (minecraft.player.hasEffect(Hardship.FRACTURE)
                        || minecraft.player.hasEffect(Ordeal.GORGED)
                        || Thirst.parched(minecraft.player))) {
            minecraft.player.setSprinting(false);
        }
        // consumeClick runs first, so a press made while a screen is open or with no player is
        // used up and dropped. At most one lab screen opens per tick.
        if (LAB.consumeClick() && minecraft.player != null && minecraft.screen == null) {
            minecraft.setScreen(new LabScreen());
        }
        // INSPECT is drained in a loop, so each queued press sends its own request, but only while
        // no screen is open.
        while (INSPECT.consumeClick()) {
            if (minecraft.player != null && minecraft.screen == null) {
                PacketDistributor.sendToServer(new LabNetwork.Order(LabNetwork.INSPECT, 0));
            }
        }
    }

    /** Adds the blueprint cycle chip and the slot upgrade chip to the inventory screen. */
    @SubscribeEvent
    public static void inventory(ScreenEvent.Init.Post event) {
        // Only the player inventory screen gets chips; the upgrade chip sits 20 pixels below the
        // cycle chip.
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;
        int x = screen.getGuiLeft() + 146;
        int y = screen.getGuiTop() + 41;
        event.addListener(new CycleChip(x, y));
        // Upgrade chip: enabled while fewer than four inline slots are unlocked.
        event.addListener(new LabStyle.Chip(x, y + 20, 21, 13, "+",
                press -> PacketDistributor.sendToServer(new LabNetwork.Order(LabNetwork.UPGRADE, 0))) {
            @Override
            protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY,
                                        float partialTick) {
                // State is refreshed on each render rather than at init, so the enabled state and
                // the text follow changes while the screen stays open.
                var player = Minecraft.getInstance().player;
                if (player != null) {
                    active = InlineFabricator.slots(player) < 4;
                    setTooltip(Tooltip.create(Component.literal(InlineFabricator.upgradeText(player))));
                }
                super.renderWidget(graphics, mouseX, mouseY, partialTick);
            }
        });
    }

    /** Cycles the inline fabricator's blueprint; its icon slides in when it changes. */
    private static final class CycleChip extends LabStyle.Chip {
        /**
         * icon holds the last stack drawn and changed holds the millisecond it changed. Both
         * belong to this chip instance and start over each time the inventory screen is rebuilt.
         */
        private ItemStack icon = ItemStack.EMPTY;
        private long changed;

        CycleChip(int x, int y) {
            super(x, y, 21, 19, "", press ->
                    PacketDistributor.sendToServer(new LabNetwork.Order(LabNetwork.CYCLE, 0)));
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY,
                                    float partialTick) {
            super.renderWidget(graphics, mouseX, mouseY, partialTick);
            var player = Minecraft.getInstance().player;
            if (player == null) return;
            long now = Util.getMillis();
            var next = InlineFabricator.icon(player);
            if (!ItemStack.isSameItemSameComponents(next, icon)) {
                // Replacing an empty icon sets changed to 0, so the first icon appears without
                // sliding; later changes restart the slide from now.
                changed = icon.isEmpty() ? 0 : now;
                icon = next;
                String name = InlineFabricator.label(player);
                // The tooltip is rebuilt only when the icon changes, not every frame.
                setTooltip(Tooltip.create(Component.literal("Cycle blueprint · " + name)));
            }
            // slide falls from 1 to 0 over 160 ms, and the icon's offset is slide squared times 9.
            // At 80 ms the offset is 0.25 × 9 = 2.25, which truncates to 2 pixels, so the icon
            // eases up into place from 9 pixels down.
            double slide = Math.max(0.0, 1.0 - (now - changed) / 160.0);
            // The scissor clips the sliding icon to the chip's inner area, so its lower part is
            // not drawn outside the chip.
            graphics.enableScissor(getX() + 1, getY() + 1, getX() + 20, getY() + 18);
            graphics.renderItem(icon, getX() + 2, getY() + 1 + (int) (slide * slide * 9.0));
            graphics.disableScissor();
        }
    }
}
