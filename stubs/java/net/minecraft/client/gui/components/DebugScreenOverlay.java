// Stand-in for the host (not the real game): the F3 screen; never shown here.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showDebugScreen() { return false; }
}
