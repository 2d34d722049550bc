// Stand-in for the host (not the real game): a crafting recipe whose ingredients may sit anywhere in the grid.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /**
     * The game's constructor also takes a group and a crafting-book category; this one takes
     * neither.
     */
    public ShapelessRecipe(ItemStack result, NonNullList<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    /** As many filled cells as ingredients, each ingredient taking a different one. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> filled = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) if (!input.getItem(i).isEmpty()) filled.add(input.getItem(i));
        return filled.size() == ingredients.size() && assign(filled, new boolean[filled.size()], 0);
    }

    private boolean assign(List<ItemStack> filled, boolean[] used, int next) {
        if (next == ingredients.size()) return true;
        for (int i = 0; i < filled.size(); i++) {
            if (used[i] || !ingredients.get(next).test(filled.get(i))) continue;
            used[i] = true;
            if (assign(filled, used, next + 1)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public NonNullList<Ingredient> getIngredients() { return ingredients; }
}
