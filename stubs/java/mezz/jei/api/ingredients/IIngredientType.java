// Stand-in for the host (not the real game): a kind of ingredient JEI lists.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
