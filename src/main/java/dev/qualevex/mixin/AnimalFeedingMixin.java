/*
 * Reports animal feeding to MeterEvents. The hook fires each time an animal consumes an item from
 * a player's hand, and it forwards the player only when the code runs on the server.
 */
package dev.qualevex.mixin;

import dev.qualevex.MeterEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports every animal fed by a server player to MeterEvents. */
@Mixin(Animal.class)
abstract class AnimalFeedingMixin {

    /**
     * The hook runs at the head of usePlayerItem, so the report happens before vanilla shrinks the
     * held stack.
     */
    @Inject(method = "usePlayerItem", at = @At("HEAD"))
    private void qualeVex$onFeed(Player player, InteractionHand hand, ItemStack food, CallbackInfo ci) {
        // On the client the player is never a ServerPlayer, so only the server side reports each
        // feeding.
        if (player instanceof ServerPlayer sp) MeterEvents.fedAnimal(sp);
    }
}
