// Stand-in for the host (not the real game): the client font; every character is 6 px wide, 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String text) {
        // Every character counts 6 px here, where the game's glyphs vary in width.
        return text.length() * 6;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), maxWidth / 6));
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return Component.literal(plainSubstrByWidth(text.getString(), maxWidth));
    }

    /** Wraps at spaces so that no line is wider than maxWidth (a single long word is cut). */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            // A long word loses its tail here; the game breaks it across lines.
            line.append(line.isEmpty() ? "" : " ").append(plainSubstrByWidth(word, maxWidth));
        }
        String last = line.toString();
        if (!last.isEmpty()) lines.add(() -> last);
        return lines;
    }
}
