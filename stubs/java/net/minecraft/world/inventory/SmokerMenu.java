// Stand-in for the host (not the real game): the smoker screen's menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SmokerMenu extends AbstractContainerMenu {
    public SmokerMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new net.minecraft.world.SimpleContainer(3));
    }

    /** The smoker's slots: 0 ingredient, 1 fuel, 2 result. */
    public SmokerMenu(int containerId, Inventory inventory, net.minecraft.world.Container smoker) {
        super(null, containerId);
        addSlot(new Slot(smoker, 0, 56, 17));
        addSlot(new Slot(smoker, 1, 56, 53));
        addSlot(new FurnaceResultSlot(inventory.player, smoker, 2, 116, 35));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return true; }
}
