// Stand-in for the host (not the real game): a furnace's slots (0 input, 1 fuel, 2 result), fuel and cooking timers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.furnace.FurnaceFuelBurnTimeEvent;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    private final RecipeType<?> recipeType;
    int litTime;
    int cookingProgress;
    /**
     * Fixed at 200 and never read from the recipe here, while the game uses each recipe's own
     * cooking time.
     */
    int cookingTotalTime = 200;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<?> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    /** Burns fuel while the input has a recipe whose result fits; every cookingTotalTime lit ticks one item is cooked. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.litTime > 0;
        if (wasLit) furnace.litTime--;
        ItemStack result = furnace.result(level);
        ItemStack out = furnace.items.get(2);
        boolean canBurn = !result.isEmpty() && (out.isEmpty() || ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= out.getMaxStackSize());
        ItemStack fuel = furnace.items.get(1);
        if (furnace.litTime <= 0 && canBurn && !fuel.isEmpty()) {
            furnace.litTime = NeoForge.EVENT_BUS.post(new FurnaceFuelBurnTimeEvent(
                    fuel.getItem().getBurnTime(fuel, furnace.recipeType), furnace.recipeType)).getBurnTime();
            if (furnace.litTime > 0) {
                Item remainder = fuel.getItem().getCraftingRemainingItem();
                fuel.shrink(1);
                if (fuel.isEmpty() && remainder != null) furnace.items.set(1, new ItemStack(remainder));
            }
        }
        if (furnace.litTime > 0 && canBurn) {
            if (++furnace.cookingProgress >= furnace.cookingTotalTime) {
                furnace.cookingProgress = 0;
                if (out.isEmpty()) furnace.items.set(2, result);
                else out.grow(result.getCount());
                // No experience or used recipe is recorded here, unlike the game.
                furnace.items.get(0).shrink(1);
            }
        } else if (furnace.litTime > 0) {
            furnace.cookingProgress = 0;
        } else {
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        }
        if (wasLit != furnace.litTime > 0) level.setBlock(pos, state.setValue(AbstractFurnaceBlock.LIT, furnace.litTime > 0), Block.UPDATE_ALL);
        // Marked changed every tick here; the game does so only when something changed.
        furnace.setChanged();
    }

    @SuppressWarnings("unchecked")
    private ItemStack result(Level level) {
        SingleRecipeInput input = new SingleRecipeInput(items.get(0));
        if (input.item().isEmpty()) return ItemStack.EMPTY;
        for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
            if (holder.value().getType() == recipeType && ((Recipe<SingleRecipeInput>) holder.value()).matches(input, level))
                return ((Recipe<SingleRecipeInput>) holder.value()).assemble(input, level.registryAccess());
        }
        return ItemStack.EMPTY;
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(items, slot, amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    /**
     * The game also resets cooking progress when a different input item is placed; here the slot
     * is only set.
     */
    @Override
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /**
     * Always true here, unlike the game, which checks the player's distance.
     */
    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void clearContent() { items.clear(); }
}
