// Stand-in for the host (not the real game): draws nothing; keeps what was drawn so a check can read it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** One draw call: its kind ("fill", "text", ...), text if any, place and colour. */
    public record Drawn(String kind, String text, int x, int y, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", "", x1, y1, color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Drawn("text", text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }
}
