/*
 * Reports each bucket pour that vanilla completed to Wilds.bucketPoured, passing the level, the
 * target position and the player, by hooking the return of BucketItem's five-argument
 * emptyContents.
 */
package dev.qualevex.mixin;

import dev.qualevex.Wilds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands every successful bucket pour to Wilds, so poured water does not stay a source. */
@Mixin(BucketItem.class)
abstract class BucketPourMixin {

    /**
     * Runs at RETURN of the five-argument form, which a player's pour calls (the four-argument
     * one hands on to it), once vanilla has placed the fluid; a failed pour is not reported.
     */
    @Inject(method = "emptyContents(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/Level;"
            + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/phys/BlockHitResult;Lnet/minecraft/world/item/ItemStack;)Z",
            at = @At("RETURN"))
    private void qualeVex$poured(Player player, Level level, BlockPos pos, BlockHitResult result,
            ItemStack container, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ is the boolean vanilla is about to return. When it is false nothing was
        // placed, so Wilds is not called.
        if (cir.getReturnValueZ()) Wilds.bucketPoured(level, pos, player);
    }
}
