// Stand-in for the host (not the real game): the menu of a furnace-like block: 0 ingredient, 1 fuel, 2 result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    protected AbstractFurnaceMenu(int containerId, Inventory inventory, Container furnace) {
        super(null, containerId);
        // Only the three furnace slots exist here; Minecraft also adds the player's inventory and
        // the burn-progress data.
        addSlot(new Slot(furnace, 0, 56, 17));
        addSlot(new Slot(furnace, 1, 56, 53));
        addSlot(new FurnaceResultSlot(inventory.player, furnace, 2, 116, 35));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return true; }
}
