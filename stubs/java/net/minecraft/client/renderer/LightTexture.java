// Stand-in for the host (not the real game): the 16x16 lightmap (block light x, sky light y), recomputed each frame.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import org.joml.Vector3f;

public class LightTexture {
    private final Vector3f[] pixels = new Vector3f[256];

    /** Each pixel starts as the grey of the brighter light, then the dimension's effects may adjust it. */
    public void updateLightTexture(float partialTicks) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        float skyDarken = level.getSkyDarken(partialTicks);
        for (int sky = 0; sky < 16; sky++)
            for (int block = 0; block < 16; block++) {
                // Each pixel starts as the grey of the brighter light, unlike the game, which
                // blends sky and flickering block light and applies gamma.
                Vector3f colors = new Vector3f(Math.max(sky, block) / 15.0F);
                level.effects().adjustLightmapColors(level, partialTicks, skyDarken, 1.0F, sky / 15.0F, block, sky, colors);
                pixels[block + sky * 16] = colors;
            }
    }

    public Vector3f getPixel(int blockLight, int skyLight) { return pixels[blockLight + skyLight * 16]; }
}
