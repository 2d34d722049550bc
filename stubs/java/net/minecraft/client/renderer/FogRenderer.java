// Stand-in for the host (not the real game): the fog colour of the frame: a plain sky blue dimmed by daylight, then ViewportEvent.ComputeFogColor.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class FogRenderer {
    public static float fogRed, fogGreen, fogBlue;

    public static void setupColor(float partialTicks, ClientLevel level) {
        float light = level.getSkyDarken(partialTicks);
        var event = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(partialTicks, 0.75F * light, 0.85F * light, light));
        fogRed = event.getRed();
        fogGreen = event.getGreen();
        fogBlue = event.getBlue();
    }
}
