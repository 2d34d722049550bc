// Stand-in for the host (not the real game): draws nothing; keeps what was drawn so a check can read it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One draw call: its kind ("fill", "text", "blit", "item", "tooltip", ...), text or id if any, place and colour. */
    public record Drawn(String kind, String text, int x, int y, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public int guiWidth() { return Minecraft.getInstance().getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return Minecraft.getInstance().getWindow().getGuiScaledHeight(); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", "", x1, y1, color));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        drawn.add(new Drawn("gradient", "", x1, y1, colorFrom));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        drawn.add(new Drawn("outline", "", x, y, color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Drawn("text", text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text) / 2, y, color, true);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        drawn.add(new Drawn("blit", bound(texture), x, y, 0));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add(new Drawn("blit", bound(texture), x, y, 0));
    }

    /** A sprite of the GUI atlas (not kept here, as the game's own textures are not). */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        drawn.add(new Drawn("blit", sprite.toString(), x, y, 0));
    }

    /** The texture a blit binds: as the game's texture manager, the missing texture when no pack has the file. */
    private static String bound(ResourceLocation texture) {
        return Minecraft.getInstance().getResourceManager().getResource(texture).isPresent() ? texture.toString() : "minecraft:missingno";
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add(new Drawn("item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), x, y, 0));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here; the game also draws the durability bar and the cooldown
        // overlay.
        if (stack.getCount() > 1) drawString(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderComponentTooltip(font, List.of(text), x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        // Each line is kept at the same x and y here; the game draws them stacked in one tooltip
        // box that it moves to stay on screen.
        for (Component line : lines) drawn.add(new Drawn("tooltip", line.getString(), x, y, 0));
    }

    /**
     * This does nothing here, so later draws are not clipped as they are in the game.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    /** The texts drawn so far, in order. */
    public List<String> strings() {
        return drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList();
    }
}
