// Stand-in for the host (not the real game): the crafting table's menu: a 3x3 grid, its result and the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** Menu slots: 0 result, 1-9 grid, 10-36 main inventory, 37-45 hotbar. */
public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory) {
        super(null, containerId);
        this.player = inventory.player;
        addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 66 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
    }

    /** Server side: the first crafting recipe matching the grid makes the result. */
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, Player player, CraftingContainer grid,
                                                  ResultContainer result, RecipeHolder<CraftingRecipe> last) {
        if (level.isClientSide) return;
        CraftingInput input = grid.asCraftInput();
        ItemStack stack = ItemStack.EMPTY;
        var recipe = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
        if (recipe.isPresent() && result.setRecipeUsed(level, (ServerPlayer) player, recipe.get()))
            stack = recipe.get().value().assemble(input, level.registryAccess());
        result.setItem(0, stack);
        menu.broadcastChanges();
    }

    @Override
    public void slotsChanged(Container container) {
        slotChangedCraftingGrid(this, player.level(), player, craftSlots, resultSlots, null);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /**
     * Always true here, without Minecraft's distance check, and removed is not overridden, so
     * closing the menu leaves the grid's items in it, unlike Minecraft, which hands them back to
     * the player.
     */
    @Override
    public boolean stillValid(Player player) { return true; }
}
