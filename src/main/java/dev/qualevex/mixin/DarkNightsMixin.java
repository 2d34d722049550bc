package dev.qualevex.mixin;

import dev.qualevex.Balance;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Darkens overworld nights by scaling the combined lightmap colour. Only the
 * sky-lit share of a pixel is darkened, down to a floor set by
 * Balance.nightBrightness() and the moon's brightness.
 */
@Mixin(DimensionSpecialEffects.OverworldEffects.class)
abstract class DarkNightsMixin {

    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken,
                                      float blockLightRedFlicker, float skyLight, int pixelX, int pixelY,
                                      Vector3f colors) {
        // skyDarken 1.0 gives darkness 0, and 0.2 or below gives 1. For example, 0.6 gives (1 -
        // 0.6) / 0.8 = 0.5.
        float darkness = Math.clamp((1.0f - skyDarken) / 0.8f, 0.0f, 1.0f);
        if (darkness <= 0.0f) return;                       // full bright day: nothing to darken

        // a bright moon lifts the floor, a dark one lowers it
        float accommodation = 0.3f + 0.7f * level.getMoonBrightness();
        float floor = (float) Balance.nightBrightness() * accommodation;

        // sky light darkens, block light does not
        float exposure = pixelY / 15.0f * (1.0f - pixelX / 15.0f);
        // Scale never drops below the floor. For example, with full darkness and exposure and a
        // floor of 0.2, scale is 0.2.
        float scale = 1.0f - darkness * exposure * (1.0f - floor);

        colors.mul(scale);
    }
}
