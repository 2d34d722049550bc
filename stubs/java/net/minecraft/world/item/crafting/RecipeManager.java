// Stand-in for the host (not the real game): every loaded recipe, searchable by type and input.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Replaces every recipe (the server loads them from data). */
    public void replaceRecipes(Iterable<RecipeHolder<?>> loaded) {
        recipes.clear();
        loaded.forEach(recipes::add);
    }

    public Collection<RecipeHolder<?>> getRecipes() { return Collections.unmodifiableList(recipes); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes) if (holder.value().getType() == type) found.add((RecipeHolder<T>) holder);
        return found;
    }

    /** The first recipe of that type that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // An input with no items is still tested here; the game's getRecipeFor returns empty for
        // it at once.
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level))
                return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }
}
