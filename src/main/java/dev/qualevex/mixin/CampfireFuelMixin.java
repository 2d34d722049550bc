/*
 * Lets Caveman consume campfire fuel on every campfire cook tick. It passes the tick's level,
 * position, block state and block entity to Caveman.burn before any vanilla cooking for that tick
 * runs.
 */
package dev.qualevex.mixin;

import dev.qualevex.Caveman;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets Caveman burn campfire fuel at the start of every cook tick. */
@Mixin(CampfireBlockEntity.class)
abstract class CampfireFuelMixin {

    /**
     * cookTick is static, so the campfire arrives as a parameter and the hook must be static to
     * match.
     */
    @Inject(method = "cookTick", at = @At("HEAD"))
    private static void qualeVex$burnFuel(Level level, BlockPos pos, BlockState state, CampfireBlockEntity campfire, CallbackInfo ci) {
        // Running at HEAD means Caveman sees the campfire as the previous tick left it.
        Caveman.burn(level, pos, state, campfire);
    }
}
