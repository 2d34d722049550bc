// Stand-in for the host (not the real game): a crafting recipe whose ingredients sit in a pattern (mirrored too).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /** Ingredients row by row; Ingredient.EMPTY is a blank cell. */
    public ShapedRecipe(int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /** The filled cells' bounding box has the pattern's size and the pattern fits it, as drawn or mirrored. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        int minX = input.width(), minY = input.height(), maxX = -1, maxY = -1;
        for (int i = 0; i < input.size(); i++) {
            if (input.getItem(i).isEmpty()) continue;
            int x = i % input.width(), y = i / input.width();
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        if (maxX - minX + 1 != width || maxY - minY + 1 != height) return false;
        return fits(input, minX, minY, false) || fits(input, minX, minY, true);
    }

    private boolean fits(CraftingInput input, int left, int top, boolean mirror) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                Ingredient want = ingredients.get(y * width + (mirror ? width - 1 - x : x));
                ItemStack have = input.getItem((top + y) * input.width() + left + x);
                if (want.isEmpty() ? !have.isEmpty() : !want.test(have)) return false;
            }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public NonNullList<Ingredient> getIngredients() { return ingredients; }

    public int getWidth() { return width; }
}
