/*
 * Drawing helpers for the mod's screens and HUD, built almost entirely from stacked fill calls in
 * which each later rectangle overpaints part of the earlier ones to form borders, bevels and
 * shadows. The bar, meter and arrow gauges clamp their ratio to 0–1 before sizing the fill. icon
 * reads 8×8 cells from one 64×16 sheet by the index constants, and Chip is a button whose lit look
 * can also be forced by a supplier.
 */
package dev.qualevex.client;

import dev.qualevex.QualeVex;

import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

final class LabStyle {
    static final int BG = 0xFFC6C6C6, PANEL = 0xFFD8D6CD, LINE = 0xFF4B4943, TEXT = 0xFF30302D;
    static final int DIM = 0xFF56534C, CYAN = 0xFF335D54, LIME = 0xFF3D682B;
    static final int LILAC = 0xFF674681, AMBER = 0xFF7B4C24, RED = 0xFF9B3B3B;
    static final ResourceLocation ICONS = QualeVex.id("textures/gui/icons.png");
    /**
     * Icon cells are read eight per row, so indices 0–15 cover both rows of the sheet.
     */
    static final int POWER = 0, HEAT = 1, WEAR = 2, WATER = 3, REDSTONE = 4;
    static final int OUTPUT = 5, WASTE = 6, JAM = 7, HAND = 8, HATCHET = 9, MATTOCK = 10;
    static final int PICKAXE = 11, KNIFE = 12, HOE = 13, WRENCH = 14, CHECK = 15;

    private LabStyle() {
    }

    /**
     * Fill order matters: a shadow offset 3 right and 4 down, the border, a bevel whose light fill
     * stops one pixel short of the right and bottom so the dark fill shows there, the body, a
     * 20-pixel header with a divider, and a 3-pixel accent stripe.
     */
    static void frame(GuiGraphics g, int x, int y, int w, int h, int accent) {
        g.fill(x + 3, y + 4, x + w + 3, y + h + 4, 0x96000000);
        g.fill(x, y, x + w, y + h, LINE);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF85857E);
        g.fill(x + 1, y + 1, x + w - 2, y + h - 2, 0xFFF5F3EC);
        g.fill(x + 3, y + 3, x + w - 3, y + h - 3, BG);
        g.fill(x + 3, y + 3, x + w - 3, y + 23, PANEL);
        g.fill(x + 3, y + 22, x + w - 3, y + 23, 0xFF9A968C);
        g.fill(x + 3, y + 3, x + 6, y + 22, accent);
    }

    /**
     * Sunken look: the dark fill stops one pixel short of the right and bottom, leaving the light
     * base showing there.
     */
    static void inset(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFFF4F3EA);
        g.fill(x, y, x + w - 1, y + h - 1, 0xFF53524D);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFB4B2A8);
    }

    static void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFFF4F3EA);
        g.fill(x - 1, y - 1, x + 16, y + 16, 0xFF53524D);
        g.fill(x, y, x + 16, y + 16, 0xFF8D8B83);
    }

    /**
     * Index 11 gives u = 11 % 8 * 8 = 24 and v = 11 / 8 * 8 = 8.
     */
    static void icon(GuiGraphics g, int index, int x, int y) {
        g.blit(ICONS, x, y, index % 8 * 8, index / 8 * 8, 8, 8, 64, 16);
    }

    static void bar(GuiGraphics g, int x, int y, int width, int height, double ratio, int color) {
        g.fill(x, y, x + width, y + height, 0xFFA3A097);
        g.renderOutline(x, y, width, height, LINE);
        // The fill covers only the inside of the outline; width 60 at ratio 0.5 fills round(58 ×
        // 0.5) = 29 pixels.
        int filled = (int) Math.round((width - 2) * Math.clamp(ratio, 0D, 1D));
        if (filled > 0) {
            g.fill(x + 1, y + 1, x + 1 + filled, y + height - 1, color);
            g.fill(x + 1, y + 1, x + 1 + filled, y + 2, 0x40FFFFFF);
            if (height >= 5) g.fill(x + 1, y + height - 2, x + 1 + filled, y + height - 1, 0x500F1510);
        }
    }

    static void meter(GuiGraphics g, int x, int y, int width, int height, double ratio, int color, boolean live) {
        bar(g, x, y, width, height, ratio, color);
        for (int i = 1; i < 10; i++) {
            // Ticks sit at tenths of the inner width; with width 60, tick 1 is at x + 1 + 58 / 10
            // = x + 6 by integer division.
            int tx = x + 1 + (width - 2) * i / 10;
            g.fill(tx, y + 1, tx + 1, y + height - 1, 0x28000000);
        }
        int filled = (int) Math.round((width - 2) * Math.clamp(ratio, 0D, 1D));
        if (live && filled > 4) {
            // Highlight that sweeps across the filled part over time
            int sweep = (int) (Util.getMillis() / 12L % (filled + 12)) - 6;
            int left = Math.max(0, sweep), right = Math.min(filled, sweep + 5);
            if (right > left) g.fill(x + 1 + left, y + 1, x + 1 + right, y + height - 1, 0x50FFFFFF);
        }
    }

    static void arrow(GuiGraphics g, int x, int y, int width, double ratio, int color) {
        g.fill(x, y + 3, x + width - 5, y + 7, 0xFF8D8B83);
        for (int i = 0; i < 5; i++) g.fill(x + width - 5 + i, y + i, x + width - 4 + i, y + 10 - i, 0xFF8D8B83);
        // Unlike bar, the fill counts the full width. Width 22 at ratio 0.9 gives filled 20, a
        // full 17-pixel shaft, and head columns 0 to 2, because column i lights once filled
        // exceeds width - 5 + i.
        int filled = (int) Math.round(width * Math.clamp(ratio, 0D, 1D));
        g.fill(x, y + 3, x + Math.min(filled, width - 5), y + 7, color);
        for (int i = 0; i < 5 && filled > width - 5 + i; i++)
            g.fill(x + width - 5 + i, y + i, x + width - 4 + i, y + 10 - i, color);
    }

    static void text(GuiGraphics g, Font font, String value, int x, int y, int width, int color) {
        String shown = font.width(value) <= width ? value :
                font.plainSubstrByWidth(value, Math.max(1, width - 9)) + "...";
        g.drawString(font, shown, x, y, color, false);
    }

    /**
     * Returns the y just below the last line, at 10 pixels per line, so callers can stack more
     * content under it.
     */
    static int wrap(GuiGraphics g, Font font, String value, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(Component.literal(value), width)) {
            g.drawString(font, line, x, y, color, false);
            y += 10;
        }
        return y;
    }

    static class Chip extends Button {
        BooleanSupplier selected = () -> false;

        Chip(int x, int y, int width, int height, String label, Button.OnPress press) {
            super(x, y, width, height, Component.literal(label), press, DEFAULT_NARRATION);
        }

        protected void renderWidget(GuiGraphics g, int mx, int my, float delta) {
            // An inactive chip lights only when selected, never on hover, and otherwise gets a
            // darker face and a dimmer label.
            boolean lit = selected.getAsBoolean() || (active && isHoveredOrFocused());
            int x = getX(), y = getY();
            g.fill(x, y, x + width, y + height, 0xFF20201D);
            g.fill(x + 1, y + 1, x + width - 1, y + height - 1, lit ? 0xFF747B91 : 0xFF65645D);
            g.fill(x + 1, y + 1, x + width - 2, y + height - 2, lit ? 0xFFBEC5E1 : 0xFFCAC8BE);
            g.fill(x + 2, y + 2, x + width - 2, y + height - 2,
                    lit ? 0xFF989DB4 : (active ? 0xFF898981 : 0xFF77766F));
            Font font = Minecraft.getInstance().font;
            g.drawCenteredString(font, getMessage(), x + width / 2, y + (height - 8) / 2,
                    active ? 0xFFF5F3EA : 0xFFB0ADA5);
        }
    }
}
