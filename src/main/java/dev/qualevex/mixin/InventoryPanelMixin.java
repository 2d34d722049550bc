/*
 * Reshapes the player inventory screen. After init, it removes the recipe-book button and closes
 * an open recipe book, restoring leftPos. Each background render draws a panel at a fixed offset
 * from leftPos and topPos, then an inset under menu slots 0 through the count from
 * InlineFabricator.slots. The vanilla labels are suppressed.
 */
package dev.qualevex.mixin;

import dev.qualevex.InlineFabricator;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the inline fabricator panel on the inventory screen around the
 * slots added by InventorySlotsMixin, and removes the recipe-book button.
 */
@Mixin(InventoryScreen.class)
abstract class InventoryPanelMixin extends EffectRenderingInventoryScreen<InventoryMenu> {

    /**
     * This constructor only satisfies the superclass's constructor, so the class can extend the
     * screen and use leftPos, topPos, menu and font directly.
     */
    private InventoryPanelMixin(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Shadow @Final private RecipeBookComponent recipeBookComponent;

    /**
     * Removes the recipe-book button, which sits where the panel is drawn,
     * and closes the recipe book if it was left open.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void qualeVex$removeVanillaBook(CallbackInfo ci) {
        // The loop iterates a copy because removeWidget changes children() during the loop.
        for (var child : List.copyOf(this.children())) {
            // The button is matched by its vanilla position, and only the first match is removed.
            if (child instanceof ImageButton btn
                    && btn.getX() == leftPos + 104 && btn.getY() == this.height / 2 - 22) {
                this.removeWidget(child);
                break;
            }
        }
        if (recipeBookComponent.isVisible()) {
            recipeBookComponent.toggleVisibility();
            // Toggling alone leaves the screen shifted for the open book, so leftPos is recomputed
            // for the closed layout.
            leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
        }
    }

    /**
     * Drawing at TAIL puts the panel over vanilla's background.
     */
    @Inject(method = "renderBg", at = @At("TAIL"))
    private void qualeVex$panel(GuiGraphics gui, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        int x = leftPos + 91;
        int y = topPos + 3;

        // panel background
        gui.fill(x, y, x + 82, y + 73, 0xFFC6C6C6);
        // These overlapping dark, then lighter, rectangles form a stepped shape inside the 82 by
        // 73 panel.
        gui.fill(x + 13, y + 14, x + 48, y + 59, 0xFF89877E);
        gui.fill(x + 4, y + 23, x + 53, y + 50, 0xFF89877E);
        gui.fill(x + 7, y + 19, x + 50, y + 55, 0xFFAAA89C);
        gui.fill(x + 11, y + 16, x + 45, y + 58, 0xFFAAA89C);

        var player = minecraft.player;
        // With no player, only the empty panel is drawn.
        if (player == null) return;

        int size = InlineFabricator.slots(player);

        gui.drawString(font, InlineFabricator.label(player), x + 7, y + 5, 0xFF3E3B34, false);
        gui.drawString(font, ">", x + 49, y + 22, 0xFF5A554A, false);

        // an inset per fabricator slot: light edge, dark rim, pocket
        for (int i = 0; i <= size; i++) {
            Slot s = this.menu.getSlot(i);
            int sx = leftPos + s.x, sy = topPos + s.y;
            // An 18-square light fill, then a 17-square dark fill from the same corner, leave a
            // light edge on the right and bottom around the 16-square pocket.
            gui.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFFECEAE0);
            gui.fill(sx - 1, sy - 1, sx + 16, sy + 16, 0xFF55524A);
            gui.fill(sx, sy, sx + 16, sy + 16, 0xFF8D8B83);
        }
        // Reusing the example, size 5 shows "Mk.4".
        gui.drawString(font, "Mk." + (size - 1), x + 8, y + 61, 0xFF56534C, false);
    }

    /** the panel draws its own label instead of the vanilla ones */
    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void qualeVex$hideOldTitle(GuiGraphics gui, int mouseX, int mouseY, CallbackInfo ci) {
        // Cancelling at HEAD skips both the title and the inventory label.
        ci.cancel();
    }
}
