// Stand-in for the host (not the real game): the smoker screen's menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int containerId, Inventory inventory, Container smoker) {
        // Unlike the game, no smoking recipe type is given.
        super(containerId, inventory, smoker);
    }
}
