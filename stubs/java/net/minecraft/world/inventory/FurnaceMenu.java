// Stand-in for the host (not the real game): the furnace screen's menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int containerId, Inventory inventory, Container furnace) {
        super(containerId, inventory, furnace);
    }
}
