// Stand-in for the host (not the real game): chat text that can be styled and appended to.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public final class MutableComponent implements Component {
    // The literal text, or the translation key when translatable.
    final String text;
    final boolean translatable;
    Style style = Style.EMPTY;
    final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Only the format's colour is taken; the game also applies bold, italic, reset and the
        // other formats.
        style = style.withColor(format.getColor());
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> operator) {
        style = operator.apply(style);
        return this;
    }

    public MutableComponent withColor(int color) {
        style = style.withColor(color & 0xFFFFFF);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(translatable ? Language.getInstance().getOrDefault(text) : text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent c && c.translatable == translatable && c.text.equals(text)
                && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable, style, siblings);
    }

    @Override
    public String toString() {
        return (translatable ? "translation{key='" : "literal{") + text + (translatable ? "'}" : "}")
                + (style.equals(Style.EMPTY) ? "" : "[style=" + style + "]")
                + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
