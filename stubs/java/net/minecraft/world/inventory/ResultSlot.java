// Stand-in for the host (not the real game): the take-only result slot of a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private int removeCount;

    /**
     * The player argument is dropped in this stub, unlike the game, which keeps it for its
     * crafting checks.
     */
    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    @Override
    public ItemStack remove(int amount) {
        if (hasItem()) removeCount += Math.min(amount, getItem().getCount());
        return super.remove(amount);
    }

    @Override
    public void onQuickCraft(ItemStack now, ItemStack before) { removeCount += before.getCount() - now.getCount(); }

    /**
     * Taking the result counts as crafting (the taken count goes to onCraftedBy, ItemCraftedEvent is posted),
     * then uses up one of each grid ingredient; a crafting remainder takes its place.
     */
    @Override
    public void onTake(Player player, ItemStack stack) {
        if (removeCount > 0) stack.onCraftedBy(player.level(), player, removeCount);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack));
        removeCount = 0;
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack input = craftSlots.getItem(i);
            if (input.isEmpty()) continue;
            // Remainders come from each item here, not from the recipe as in the game.
            Item remainder = input.getItem().getCraftingRemainingItem();
            craftSlots.removeItem(i, 1);
            if (remainder == null) continue;
            ItemStack left = new ItemStack(remainder);
            if (craftSlots.getItem(i).isEmpty()) craftSlots.setItem(i, left);
            else if (!player.addItem(left)) player.drop(left, false);
        }
        super.onTake(player, stack);
    }
}
