// Stand-in for the host (not the real game): the recipes JEI shows; hidden ones drop out.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeManager {
    <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipes);
}
