// Stand-in for the host (not the real game): how a dimension looks; NeoForge lets it adjust the lightmap (no change by default).
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import org.joml.Vector3f;

public abstract class DimensionSpecialEffects {
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker, float skyLight,
                                     int pixelX, int pixelY, Vector3f colors) {}

    public static class OverworldEffects extends DimensionSpecialEffects {}
}
