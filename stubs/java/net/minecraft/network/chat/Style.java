// Stand-in for the host (not the real game): colour and italics of chat text.
package net.minecraft.network.chat;

import java.util.Objects;

/**
 * Only colour and italic; the game's style also has bold, underline, font and events.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null);

    final Integer color;
    final Boolean italic;

    Style(Integer color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    Style withColor(Integer color) {
        return new Style(color, italic);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, italic);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && Objects.equals(style.color, color) && Objects.equals(style.italic, italic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, italic);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", italic=" + italic + "}";
    }
}
