package dev.qualevex.mixin;

import dev.qualevex.Balance;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caps the food bar at Balance.foodCap(): the live fields are clamped on
 * every tick and after every change, and the tick's 20/18 constants are
 * replaced by the cap.
 */
@Mixin(FoodData.class)
abstract class FoodCapMixin {

    @Shadow private int foodLevel;
    @Shadow private float saturationLevel;

    /**
     * Order matters: saturation is compared with the food level after that level is capped, so
     * saturation never exceeds food afterwards.
     */
    private void qualeVex$clamp() {
        int cap = Balance.foodCap();
        if (foodLevel > cap) foodLevel = cap;
        if (saturationLevel > foodLevel) saturationLevel = foodLevel;
    }

    /** take every point past the cap away before the tick runs */
    @Inject(method = "tick", at = @At("HEAD"))
    private void qualeVex$capTick(Player player, CallbackInfo ci) {
        // Clamped at HEAD so that the tick's regeneration and exhaustion checks only see values
        // within the cap.
        qualeVex$clamp();
    }

    /** clamp after eating */
    @Inject(method = "add", at = @At("TAIL"), require = 0)
    private void qualeVex$capAdd(int food, float sat, CallbackInfo ci) {
        qualeVex$clamp();
    }

    /** clamp after the food level is set directly */
    @Inject(method = "setFoodLevel", at = @At("TAIL"), require = 0)
    private void qualeVex$capSet(int level, CallbackInfo ci) {
        qualeVex$clamp();
    }

    /** hungry until the cap is reached, full at the cap */
    @Inject(method = "needsFood", at = @At("HEAD"), cancellable = true)
    private void qualeVex$needsFood(CallbackInfoReturnable<Boolean> cir) {
        // Replaces vanilla's check so that eating is refused once the bar reaches the cap.
        cir.setReturnValue(foodLevel < Balance.foodCap());
    }

    /** make the tick's 20 read as the cap */
    @ModifyConstant(method = "tick", constant = @Constant(intValue = 20), require = 0)
    private int qualeVex$fullBar(int vanilla) {
        // Every int 20 in tick is replaced. With require = 0, vanilla's value stays if none is
        // found.
        return Balance.foodCap();
    }

    /** ...and 18 read as 90% of the cap */
    @ModifyConstant(method = "tick", constant = @Constant(intValue = 18), require = 0)
    private int qualeVex$nearlyFull(int vanilla) {
        // Integer division rounds down: a cap of 20 gives 18, and a cap of 7 gives 6.
        return Balance.foodCap() * 9 / 10;
    }
}
