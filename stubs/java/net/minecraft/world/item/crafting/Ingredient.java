// Stand-in for the host (not the real game): what a recipe accepts in one slot.
package net.minecraft.world.item.crafting;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemStack... items) {
        return new Ingredient(items.clone());
    }

    /** Every stack this ingredient accepts. */
    public ItemStack[] getItems() { return items.clone(); }

    @Override
    public boolean test(ItemStack stack) {
        // An empty ingredient matches nothing here; the game's matches an empty stack.
        for (ItemStack option : items) if (option.is(stack.getItem())) return true;
        return false;
    }

    public boolean isEmpty() { return items.length == 0; }
}
