// Stand-in for the host (not the real game): the HUD as an ordered list of named layers; hearts and food are drawn as sprites.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final ResourceLocation HEART = ResourceLocation.withDefaultNamespace("hud/heart/full");
    private static final ResourceLocation FOOD_EMPTY = ResourceLocation.withDefaultNamespace("hud/food_empty");
    private static final ResourceLocation FOOD_HALF = ResourceLocation.withDefaultNamespace("hud/food_half");
    private static final ResourceLocation FOOD_FULL = ResourceLocation.withDefaultNamespace("hud/food_full");
    private final Minecraft minecraft;
    /** The layers bottom to top; RegisterGuiLayersEvent adds the mods' ones. */
    public final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers = new ArrayList<>();
    /** How high the status rows left and right of the hotbar reach; each row drawn adds 10. */
    public int leftHeight, rightHeight;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        layers.add(Map.entry(VanillaGuiLayers.CAMERA_OVERLAYS, (g, d) -> {}));
        layers.add(Map.entry(VanillaGuiLayers.CROSSHAIR, (g, d) -> {}));
        layers.add(Map.entry(VanillaGuiLayers.HOTBAR, (g, d) -> {}));
        layers.add(Map.entry(VanillaGuiLayers.PLAYER_HEALTH, this::renderHealthLevel));
        layers.add(Map.entry(VanillaGuiLayers.FOOD_LEVEL, this::renderFoodLevel));
    }

    /** One frame of the HUD: each layer unless RenderGuiLayerEvent.Pre cancels it, then its Post. */
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        leftHeight = rightHeight = 39;
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : layers) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, delta, layer.getKey(), layer.getValue())).isCanceled()) continue;
            layer.getValue().render(graphics, delta);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, delta, layer.getKey(), layer.getValue()));
        }
    }

    private boolean survival() {
        return minecraft.player != null && !minecraft.options.hideGui && minecraft.gameMode.canHurtPlayer();
    }

    private void renderHealthLevel(GuiGraphics graphics, DeltaTracker delta) {
        if (!survival()) return;
        // Only full hearts are drawn here, in one row, one per two health rounded up (7 health
        // gives 4); the game also draws containers, half hearts, absorption and extra rows.
        int hearts = (int) Math.ceil(minecraft.player.getHealth() / 2.0F);
        for (int i = 0; i < hearts; i++) graphics.blitSprite(HEART, graphics.guiWidth() / 2 - 91 + i * 8, graphics.guiHeight() - leftHeight, 9, 9);
        leftHeight += 10;
    }

    private void renderFoodLevel(GuiGraphics graphics, DeltaTracker delta) {
        if (!survival()) return;
        renderFood(graphics, minecraft.player, graphics.guiHeight() - rightHeight, graphics.guiWidth() / 2 + 91);
        rightHeight += 10;
    }

    /** Ten shanks right to left, each an empty one with a full or half one over it. */
    private void renderFood(GuiGraphics graphics, Player player, int top, int right) {
        int food = player.getFoodData().getFoodLevel();
        for (int i = 0; i < 10; i++) {
            int x = right - i * 8 - 9;
            graphics.blitSprite(FOOD_EMPTY, x, top, 9, 9);
            if (i * 2 + 1 < food) graphics.blitSprite(FOOD_FULL, x, top, 9, 9);
            else if (i * 2 + 1 == food) graphics.blitSprite(FOOD_HALF, x, top, 9, 9);
        }
    }
}
