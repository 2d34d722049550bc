/*
 * Turns the client's sky red during the condition checked by Wilds.topGHour. The hook takes
 * vanilla's finished sky colour, keeps red at or above a floor, and strongly cuts green and blue.
 */
package dev.qualevex.mixin;

import dev.qualevex.Wilds;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tints the sky colour red while Wilds.topGHour() holds for the level.
 */
@Mixin(ClientLevel.class)
abstract class BloodSkyMixin {

    /**
     * With require = 0, Mixin skips this hook instead of failing when getSkyColor cannot be
     * matched.
     */
    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true, require = 0)
    private void qualeVex$redSky(Vec3 pos, float partialTick, CallbackInfoReturnable<Vec3> cir) {
        ClientLevel level = (ClientLevel) (Object) this;
        // When the condition is false, vanilla's colour is returned unchanged.
        if (!Wilds.topGHour(level)) return;

        Vec3 sky = cir.getReturnValue();
        // For example, (0.5, 0.6, 0.9) becomes (0.5, 0.15, 0.18), and a dim (0.1, 0.4, 0.8)
        // becomes (0.32, 0.1, 0.16).
        cir.setReturnValue(new Vec3(
                Math.max(sky.x, 0.32),     // red floor
                sky.y * 0.25,
                sky.z * 0.20));
    }
}
