// Stand-in for the host (not the real game): a JEI plugin: JEI calls these in order as it starts.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

/**
 * Has fewer hooks than JEI's interface, which also has subtype, ingredient and GUI handler
 * callbacks.
 */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerCategories(IRecipeCategoryRegistration registration) {}

    default void registerRecipes(IRecipeRegistration registration) {}

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {}

    default void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {}

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {}
}
