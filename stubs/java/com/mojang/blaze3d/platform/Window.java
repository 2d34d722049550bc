// Stand-in for the host (not the real game): the game window, 854x480 at GUI scale 1.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Both sizes are fixed here; the game's follow the real window.
     */
    public int getGuiScaledWidth() { return 854; }

    public int getGuiScaledHeight() { return 480; }
}
