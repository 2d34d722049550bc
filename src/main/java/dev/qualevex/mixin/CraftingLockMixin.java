/*
 * Disables crafting-table output. Whenever the crafting grid changes, the hook empties the result
 * slot and cancels vanilla's recipe lookup, so no recipe ever fills the slot.
 */
package dev.qualevex.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The crafting table grid never produces a result: the result slot is
 * always emptied and vanilla recipe matching is skipped.
 */
@Mixin(CraftingMenu.class)
abstract class CraftingLockMixin {

    /**
     * The hook runs at HEAD and cancels, so vanilla never reaches the matching that would use
     * grid, player or last.
     */
    @Inject(method = "slotChangedCraftingGrid", at = @At("HEAD"), cancellable = true)
    private static void qualeVex$useFabricator(AbstractContainerMenu menu, Level level, Player player,
                                                 CraftingContainer grid, ResultContainer result,
                                                 RecipeHolder<CraftingRecipe> last, CallbackInfo ci) {
        // The result container has a single slot, index 0. Clearing it also removes any item left
        // there earlier.
        result.setItem(0, ItemStack.EMPTY);
        // Without the cancel, vanilla would go on to match a recipe and refill the slot just
        // cleared.
        ci.cancel();
    }
}
