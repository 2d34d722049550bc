// Stand-in for the host (not the real game): one laid-out line of text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String getString();
}
