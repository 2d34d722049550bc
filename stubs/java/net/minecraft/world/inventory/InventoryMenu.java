// Stand-in for the host (not the real game): the player's own inventory menu with its 2x2 grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Menu slots: 0 result, 1-4 crafting grid, 5-8 armour (head first), 9-35 main inventory,
 * 36-44 hotbar, 45 offhand. Inventory indices: 0-8 hotbar, 9-35 main, 36-39 armour (feet first), 40 offhand.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        addSlot(new ResultSlot(owner, craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++)
                addSlot(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
        // These armour slots accept any item in this stub; Minecraft's accept only equipment for
        // that body part.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public void slotsChanged(Container container) {
        CraftingMenu.slotChangedCraftingGrid(this, owner.level(), owner, craftSlots, resultSlots, null);
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    /** Shift-click: result and grid go to the inventory, main to hotbar, hotbar to main, the rest to main. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Equipment and shields are never shift-clicked into armour or offhand slots here, unlike
        // Minecraft, which tries those first.
        boolean moved = index < 9 ? moveItemStackTo(stack, 9, 45, index == 0)
                : index < 36 ? moveItemStackTo(stack, 36, 45, false)
                : index < 45 ? moveItemStackTo(stack, 9, 36, false)
                : moveItemStackTo(stack, 9, 45, false);
        if (!moved) return ItemStack.EMPTY;
        if (index == 0) slot.onQuickCraft(stack, copy);
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, copy);
        return copy;
    }
}
