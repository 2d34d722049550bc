// Stand-in for the host (not the real game): slot-based access to an inventory.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Has no getStackInSlot, getSlotLimit or isItemValid, unlike NeoForge's interface.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);
}
