// Stand-in for the host (not the real game): the client's options and its registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean hideGui;
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM, InputConstants.KEY_LCONTROL, "key.categories.movement");
    /**
     * Only sprint is registered here; the game lists every key mapping.
     */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keySprint));
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);

    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
}
