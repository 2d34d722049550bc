/*
 * Routes each random tick of farmland to StoneAge.farmlandTick, with the level, position and
 * random source. The hook runs first, and vanilla's own random-tick handling then continues as
 * usual.
 */
package dev.qualevex.mixin;

import dev.qualevex.StoneAge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every farmland random tick to StoneAge before vanilla handles it.
 */
@Mixin(FarmBlock.class)
abstract class FarmlandWeedsMixin {

    /**
     * require = 0 lets the game load even if no randomTick in FarmBlock matches this hook.
     */
    @Inject(method = "randomTick", at = @At("HEAD"), require = 0)
    private void qualeVex$weeds(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        // The block state is not passed on, so StoneAge works from the level at pos.
        StoneAge.farmlandTick(level, pos, random);
    }
}
