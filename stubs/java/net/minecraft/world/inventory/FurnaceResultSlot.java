// Stand-in for the host (not the real game): a furnace's output slot; taking from it counts as smelting.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class FurnaceResultSlot extends Slot {
    public FurnaceResultSlot(Player player, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    /** The taken stack is the smelted one: crafted by the player, and ItemSmeltedEvent is posted with it. */
    @Override
    public void onTake(Player player, ItemStack stack) {
        // No smelting experience is paid out here, unlike Minecraft, which awards the furnace's
        // stored experience when its result is taken.
        stack.onCraftedBy(player.level(), player, stack.getCount());
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, stack));
        super.onTake(player, stack);
    }
}
