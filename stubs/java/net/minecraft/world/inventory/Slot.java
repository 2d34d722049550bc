// Stand-in for the host (not the real game): one slot of a menu, pointing at a container slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** Told how much a shift-click took out of this slot: the stack as it is now, and as it was. */
    public void onQuickCraft(ItemStack now, ItemStack before) {}

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    public boolean mayPlace(ItemStack stack) { return true; }

    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    public void setByPlayer(ItemStack stack) { set(stack); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() { container.setChanged(); }

    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    public boolean mayPickup(Player player) { return true; }

    /** The player takes up to count from the slot (a click): the slot is told through onTake. */
    public ItemStack safeTake(int count, int decrement, Player player) {
        // Unlike the game, there is no allowModification check, and onTake runs even when remove
        // gives back an empty stack.
        if (!mayPickup(player) || !hasItem()) return ItemStack.EMPTY;
        ItemStack taken = remove(Math.min(count, decrement));
        onTake(player, taken);
        return taken;
    }

    public int getContainerSlot() { return slot; }

    public boolean isActive() { return true; }
}
