// Stand-in for the host (not the real game): what a recipe slot holds.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST
}
