package dev.qualevex.mixin;

import dev.qualevex.Balance;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Draws Balance.hungerShanks() shanks in the food row instead of vanilla's 10.
 */
@Mixin(Gui.class)
abstract class GuiFoodMixin {

    /**
     * Every int 10 in renderFood is replaced, not only the shank count. require = 0 keeps vanilla
     * if none matches.
     */
    @ModifyConstant(method = "renderFood", constant = @Constant(intValue = 10), require = 0)
    private int qualeVex$shanks(int vanilla) {
        return Balance.hungerShanks();   // vanilla draws 10
    }
}
