package dev.qualevex.mixin;

import dev.qualevex.Balance;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Replaces the vanilla food threshold for starting to sprint with 30% of
 * Balance.foodCap().
 */
@Mixin(LocalPlayer.class)
abstract class SprintFoodMixin {

    /**
     * A cap of 20 gives about 6.0, as in vanilla; a cap of 10 gives 3.0. require = 0 keeps vanilla
     * if unmatched.
     */
    @ModifyConstant(method = "hasEnoughFoodToStartSprinting",
            constant = @Constant(floatValue = 6.0F), require = 0)
    private float qualeVex$sprintFood(float vanilla) {
        return Balance.foodCap() * 0.3f;   // start sprinting once past 30% of the bar
    }
}
