// Stand-in for the host (not the real game): a key binding; pressing its key counts clicks the mod consumes.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final InputConstants.Key key;
    private int clickCount;
    private boolean isDown;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        // The name and category are ignored here; the game uses them to label and group the key on
        // its controls screen.
        this.key = type.getOrCreate(keyCode);
    }

    /** A press of the key: each registered mapping bound to it counts a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings)
            if (mapping.key.equals(key)) mapping.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings)
            if (mapping.key.equals(key)) mapping.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return isDown; }

    public InputConstants.Key getKey() { return key; }
}
