// Stand-in for the host (not the real game): JEI itself; creates each @JeiPlugin, calls it in JEI's order and keeps what it registers.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipeManager;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.ModLoader;

public final class Jei implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IRecipeTransferRegistration, IJeiRuntime, IRecipeManager, IJeiHelpers, IGuiHelper {
    public record Icon(ItemStack stack) implements IDrawable {}

    public record Info(List<?> ingredients, List<Component> lines) {}

    public record PageSlot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) {}

    public record Transfer(Class<?> menuClass, MenuType<?> menuType, RecipeType<?> recipeType,
            int recipeStart, int recipeCount, int inventoryStart, int inventoryCount) {}

    private static Jei running;
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<Info> info = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> hidden = new LinkedHashMap<>();

    private Jei() {}

    public static Jei get() {
        return running;
    }

    /** Starts JEI for the joined world: each plugin registers categories, recipes, catalysts, transfers, then gets the runtime. */
    public static Jei start() {
        Jei jei = new Jei();
        List<IModPlugin> plugins = new ArrayList<>();
        for (String name : ModLoader.annotated(JeiPlugin.class)) {
            try {
                plugins.add((IModPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI could not create plugin " + name, e);
            }
        }
        plugins.forEach(p -> p.registerCategories(jei));
        plugins.forEach(p -> p.registerRecipes(jei));
        plugins.forEach(p -> p.registerRecipeCatalysts(jei));
        plugins.forEach(p -> p.registerRecipeTransferHandlers(jei));
        running = jei;
        plugins.forEach(p -> p.onRuntimeAvailable(jei));
        return jei;
    }

    /** Lays out one page as JEI shows it: the recipe's category places its slots. */
    @SuppressWarnings("unchecked")
    public <T> List<PageSlot> layout(RecipeType<T> type, T recipe) {
        List<PageSlot> slots = new ArrayList<>();
        for (IRecipeCategory<?> category : categories) {
            if (!category.getRecipeType().equals(type)) continue;
            ((IRecipeCategory<T>) category).setRecipe((role, x, y) -> {
                PageSlot slot = new PageSlot(role, x, y, new ArrayList<>());
                slots.add(slot);
                return new IRecipeSlotBuilder() {
                    public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) { slot.stacks().addAll(stacks); return this; }
                    public IRecipeSlotBuilder addItemStack(ItemStack stack) { slot.stacks().add(stack); return this; }
                    // Both backgrounds draw nothing here; JEI draws a slot frame behind the slot.
                    public IRecipeSlotBuilder setStandardSlotBackground() { return this; }
                    public IRecipeSlotBuilder setOutputSlotBackground() { return this; }
                };
            }, recipe, IFocusGroup.EMPTY);
        }
        return slots;
    }

    /**
     * The "+" on a crafting page: when the grid and inventory slots hold every ingredient, the grid goes back to the
     * inventory, then each ingredient is taken from the inventory slots into the grid slot it stands in on the 3x3
     * page. Returns false, moving nothing, when nothing handles the menu or an ingredient is missing.
     */
    public boolean transfer(Player player, RecipeHolder<CraftingRecipe> recipe) {
        AbstractContainerMenu menu = player.containerMenu;
        Transfer handler = transfers.stream().filter(t -> t.menuClass().isInstance(menu)).findFirst().orElse(null);
        if (handler == null) return false;
        List<Slot> inventory = menu.slots.subList(handler.inventoryStart(), handler.inventoryStart() + handler.inventoryCount());
        List<ItemStack> available = new ArrayList<>();
        for (Slot slot : menu.slots.subList(handler.recipeStart(), handler.recipeStart() + handler.recipeCount())) available.add(slot.getItem().copy());
        for (Slot slot : inventory) available.add(slot.getItem().copy());
        List<Ingredient> ingredients = recipe.value().getIngredients();
        for (Ingredient ingredient : ingredients) {
            if (ingredient.isEmpty()) continue;
            ItemStack found = available.stream().filter(ingredient).findFirst().orElse(null);
            if (found == null) return false;
            found.shrink(1);
        }
        for (int i = 0; i < handler.recipeCount(); i++) {
            Slot grid = menu.slots.get(handler.recipeStart() + i);
            if (!grid.getItem().isEmpty() && !player.getInventory().add(grid.remove(grid.getItem().getCount()))) return false;
        }
        int width = recipe.value() instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
        for (int i = 0; i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            if (ingredient.isEmpty()) continue;
            Slot source = inventory.stream().filter(s -> ingredient.test(s.getItem())).findFirst().orElseThrow(); // checked above
            menu.slots.get(handler.recipeStart() + i / width * 3 + i % width).set(source.remove(1));
        }
        return true;
    }

    @Override
    public IJeiHelpers getJeiHelpers() { return this; }

    @Override
    public IGuiHelper getGuiHelper() { return this; }

    @Override
    public IDrawable createDrawableItemLike(ItemLike item) { return new Icon(new ItemStack(item)); }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) { categories.addAll(List.of(recipeCategories)); }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addIngredientInfo(ItemLike item, Component... lines) {
        info.add(new Info(List.of(new ItemStack(item)), List.of(lines)));
    }

    @Override
    public <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> type, Component... lines) {
        // The ingredient type is ignored here; JEI uses it to look up how to handle the listed
        // ingredients.
        info.add(new Info(ingredients, List.of(lines)));
    }

    @Override
    public void addRecipeCatalysts(RecipeType<?> recipeType, ItemLike... items) {
        for (ItemLike item : items) catalysts.computeIfAbsent(recipeType, t -> new ArrayList<>()).add(new ItemStack(item));
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, MenuType<C> menuType,
            RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        transfers.add(new Transfer(containerClass, menuType, recipeType, recipeSlotStart, recipeSlotCount, inventorySlotStart, inventorySlotCount));
    }

    @Override
    public IRecipeManager getRecipeManager() { return this; }

    @Override
    public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipesToHide) {
        // Hidden recipes are only recorded here and stay in recipes; JEI stops showing them.
        hidden.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(recipesToHide);
    }
}
