// Stand-in for the host (not the real game): JEI's recipe types for vanilla recipes.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            (RecipeType) RecipeType.create("minecraft", "crafting", RecipeHolder.class);

    private RecipeTypes() {}
}
