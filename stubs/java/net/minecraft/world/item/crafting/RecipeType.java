// Stand-in for the host (not the real game): the kinds of recipe (crafting, smelting, ...).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");
    RecipeType<Recipe<?>> SMELTING = simple("smelting");
    RecipeType<Recipe<?>> BLASTING = simple("blasting");
    RecipeType<Recipe<?>> SMOKING = simple("smoking");
    RecipeType<Recipe<?>> CAMPFIRE_COOKING = simple("campfire_cooking");
    RecipeType<Recipe<?>> STONECUTTING = simple("stonecutting");
    RecipeType<Recipe<?>> SMITHING = simple("smithing");

    /**
     * The game registers each type in its registry; this stub registers none.
     */
    private static <T extends Recipe<?>> RecipeType<T> simple(String id) {
        return new RecipeType<>() {
            @Override
            public String toString() { return id; }
        };
    }
}
