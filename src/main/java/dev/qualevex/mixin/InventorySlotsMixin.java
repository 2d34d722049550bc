package dev.qualevex.mixin;

import dev.qualevex.InlineFabricator;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Installs the inline fabricator into the player's inventory menu and lets
 * it handle every change to the crafting grid.
 */
@Mixin(InventoryMenu.class)
abstract class InventorySlotsMixin {

    @Shadow @Final private Player owner;

    /**
     * TAIL: the vanilla slots already exist when the fabricator is installed.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void qualeVex$installFieldFabricator(Inventory inventory, boolean active,
                                                   Player player, CallbackInfo ci) {
        InlineFabricator.install((InventoryMenu) (Object) this, player);
    }

    /**
     * Cancels for any container change, so vanilla's slotsChanged never runs for this menu.
     */
    @Inject(method = "slotsChanged", at = @At("HEAD"), cancellable = true)
    private void qualeVex$recalculate(Container container, CallbackInfo ci) {
        // Uses the shadowed owner because this method receives only the changed container.
        InlineFabricator.update((InventoryMenu) (Object) this, owner);
        ci.cancel();   // grid input never feeds a vanilla crafting result
    }
}
