/*
 * Makes a furnace's cooking progress depend on warmth. After each server tick of any furnace block
 * entity, the hook reads the block's LIT property and asks LightAge.warm. When that returns false,
 * it zeroes the progress, so no partial progress carries into the next tick.
 */
package dev.qualevex.mixin;

import dev.qualevex.LightAge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Furnaces (and their subclasses) only keep their cooking progress while
 * LightAge.warm() says they are warm; otherwise the timer is reset after
 * each server tick.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
abstract class FurnaceWarmMixin {

    /**
     * Shadowed so the static hook can write the instance's private progress timer.
     */
    @Shadow int cookingProgress;

    /**
     * At TAIL the vanilla tick has already updated progress and the lit state, so the hook sees
     * that tick's outcome.
     */
    @Inject(method = "serverTick", at = @At("TAIL"), require = 0)
    private static void qualeVex$warmUp(Level level, BlockPos pos, BlockState state,
                                          AbstractFurnaceBlockEntity furnace, CallbackInfo ci) {
        // The state is read fresh from the level because vanilla may have switched LIT during this
        // tick, which would make the state parameter stale.
        boolean lit = level.getBlockState(pos).getValue(AbstractFurnaceBlock.LIT);
        // The cast to the mixin class is how static code reaches the shadowed field on this
        // furnace.
        if (!LightAge.warm(furnace, lit)) {
            ((FurnaceWarmMixin) (Object) furnace).cookingProgress = 0;
        }
    }
}
