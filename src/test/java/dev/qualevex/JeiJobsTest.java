/*
 * Starts one server, joins one player and takes the Jei instance once for all the tests, then
 * reads what LabJei registered: recipe pages, catalysts, info pages, slot layout, transfer into
 * the pattern grid and hidden crafting recipes. The type and recipe helpers look entries up by id
 * and fail the test through orElseThrow when nothing matches.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.Jei;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The pages JEI gets from LabJei when the client joins a world. */
class JeiJobsTest {
    static MinecraftServer server;
    static ServerPlayer player;
    static Jei jei;

    @BeforeAll
    static void join() {
        server = TestHost.server();
        player = TestHost.join(server, "Reader");
        jei = Jei.get();
    }

    private static RecipeType<?> type(String path) {
        // The recipe map is keyed by RecipeType objects, so the category is found by comparing
        // each uid with the mod id.
        return jei.recipes.keySet().stream().filter(t -> t.getUid().equals(QualeVex.id(path))).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private static RecipeHolder<CraftingRecipe> recipe(String path) {
        // The cast is unchecked; it holds because the tests pass only crafting ids such as stick
        // and torch.
        return (RecipeHolder<CraftingRecipe>) server.getRecipeManager().getRecipes().stream()
                .filter(r -> r.id().equals(ResourceLocation.withDefaultNamespace(path))).findFirst().orElseThrow();
    }

    @Test
    @SuppressWarnings("unchecked")
    void chemistryPagesOnePerBatch() {
        RecipeType<Object> batches = (RecipeType<Object>) type("chemical_batch");
        assertEquals(LabRecipes.ALL.size(), jei.recipes.get(batches).size());
        assertEquals(6, jei.catalysts.get(batches).size());
        // Lays out the first batch page: inputs come first, and the output slot sits at x 142.
        List<Jei.PageSlot> page = jei.layout(batches, jei.recipes.get(batches).getFirst());
        assertEquals(RecipeIngredientRole.INPUT, page.getFirst().role());
        assertEquals(142, page.stream().filter(s -> s.role() == RecipeIngredientRole.OUTPUT).findFirst().orElseThrow().x());
    }

    @Test
    void blueprintAndToolPages() {
        RecipeType<?> blueprints = type("modular_blueprint"), tools = type("tool_requirement");
        // The page count must exceed one page per part and material pair plus one per gear
        // blueprint, which leaves room for the device pages.
        int gear = (int) java.util.Arrays.stream(Fabrication.Blueprint.values()).filter(Fabrication.Blueprint::gear).count();
        int parts = ModularItems.Part.values().length * Fabrication.Material.values().length;
        assertTrue(jei.recipes.get(blueprints).size() > parts + gear, "gear, device and part pages");
        assertEquals(List.of("fabricator"), jei.catalysts.get(blueprints).stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());
        assertFalse(jei.recipes.get(tools).isEmpty());
        assertEquals(MeterItems.WRENCH.get(), jei.catalysts.get(tools).getFirst().getItem());
        assertTrue(jei.info.size() >= 4, "cartridge, wrench, torch, slag and sludge info");
    }

    @Test
    @SuppressWarnings("unchecked")
    void transferFillsThePatternGridAndToolRecipesHide() {
        Item planks = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("oak_planks"));
        PatternMenu.open(player, new BlockPos(0, 64, 0));
        player.getInventory().add(new ItemStack(planks, 2));
        // Two planks in the inventory fill grid slots 1 and 4 for the stick recipe, and none are
        // left behind.
        assertTrue(jei.transfer(player, recipe("stick")));
        assertTrue(player.containerMenu.slots.get(1).getItem().is(planks));
        assertTrue(player.containerMenu.slots.get(4).getItem().is(planks));
        assertTrue(player.getInventory().items.stream().noneMatch(s -> s.is(planks)));
        player.getInventory().add(new ItemStack(Items.COAL));
        // The torch also needs a stick, which the player lacks, so the transfer fails and neither
        // the grid nor the coal moves.
        assertFalse(jei.transfer(player, recipe("torch")));
        assertTrue(player.containerMenu.slots.get(1).getItem().is(planks) && player.getInventory().countItem(Items.COAL) == 1);

        // Every crafting recipe hidden from JEI must have a result that PatternMenu.modular
        // accepts.
        List<Object> hidden = jei.hidden.getOrDefault(RecipeTypes.CRAFTING, List.of());
        assertFalse(hidden.isEmpty());
        assertTrue(hidden.stream().allMatch(r -> PatternMenu.modular(((RecipeHolder<CraftingRecipe>) r).value()
                .getResultItem(server.registryAccess()))));
    }
}
