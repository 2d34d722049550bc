// Stand-in for the host (not the real game): text that can be measured and wrapped.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
