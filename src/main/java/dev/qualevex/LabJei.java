/*
 * Builds the mod's JEI screens: chemical batches, fabrication blueprints with part-builder
 * recipes, and tool-gate requirements each become a recipe category. registerRecipes turns every
 * source into the shared Layout record, which holds input slot groups, outputs, a note, a tick
 * duration and an accent color. One Category implementation places the slots and paints the
 * background, title, progress bar and note for all three types. Catalysts and a transfer handler
 * tie the categories to machine blocks and the pattern menu. When the runtime arrives it is kept
 * in a static field, and crafting recipes whose result is modular are hidden from the crafting
 * category.
 */
package dev.qualevex;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;

/** JEI integration: chemical batches, modular fabrication blueprints and tool requirements,
 *  plus ingredient info pages for cartridges, the wrench, torches and machine waste. */
@JeiPlugin
public final class LabJei implements IModPlugin {
    /**
     * The three types share one namespace and the Layout class, so a single Category record can
     * render any of them; only path, title, icon and height differ.
     */
    private static final RecipeType<Layout> BATCHES = RecipeType.create("andrew_tate_meter", "chemical_batch", Layout.class);
    private static final RecipeType<Layout> BLUEPRINTS = RecipeType.create("andrew_tate_meter", "modular_blueprint", Layout.class);
    private static final RecipeType<Layout> TOOLS = RecipeType.create("andrew_tate_meter", "tool_requirement", Layout.class);

    /**
     * Null until onRuntimeAvailable runs, so readers must expect null before JEI has finished
     * loading.
     */
    public static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() { return QualeVex.id("jei"); }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Category heights decide the note space in draw: batches and tools get 66 pixels,
        // fabrication gets 57.
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new Category(BATCHES, "Powered Chemistry", gui.createDrawableItemLike(LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.REACTOR)), 66),
                new Category(BLUEPRINTS, "Modular Fabrication", gui.createDrawableItemLike(LabBlocks.FABRICATOR_ITEM), 57),
                new Category(TOOLS, "Tool Requirements", gui.createDrawableItemLike(MeterItems.WRENCH), 66));
    }

    /**
     * Each inner list of inputs is one slot that cycles through its alternatives, while each
     * output gets its own slot. A ticks value of 0 or less makes draw show the progress bar full.
     * The accent is an ARGB color for the left stripe and the filled bar.
     */
    private record Layout(String name, String note, List<List<ItemStack>> inputs, List<ItemStack> outputs,
                         int ticks, int accent) {}

    /**
     * Wraps a stack as a one-alternative slot list, the shape Layout.inputs expects per slot.
     */
    private static List<ItemStack> one(ItemStack stack) { return List.of(stack); }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The feedstock slot is always present, but the reagent slot appears only when its count
        // is positive. The waste output, a single item, appears only when the waste id is
        // non-empty.
        registration.addRecipes(BATCHES, LabRecipes.ALL.stream().map(b -> {
            List<List<ItemStack>> inputs = new ArrayList<>();
            inputs.add(one(new ItemStack(Chemistry.item(b.feedstock()), b.feedCount())));
            if (b.reagentCount() > 0) inputs.add(one(new ItemStack(Chemistry.item(b.reagent()), b.reagentCount())));
            List<ItemStack> outputs = new ArrayList<>();
            outputs.add(new ItemStack(Chemistry.item(b.product()), b.outputCount()));
            if (!b.waste().isEmpty()) outputs.add(new ItemStack(Chemistry.item(b.waste())));
            // Seconds come from ticks at 20 per second, so 100 ticks reads "5.0s". A waste chance
            // of 0.3 is rounded to "30%". The recycling marker can show only on batches that have
            // no waste.
            String note = b.ticks() / 20.0 + "s / " + b.machine().draw + " FE/t"
                    + (b.retainsFeedstock() ? " / keeps sample" : "")
                    + (b.waste().isEmpty() ? (b.recycles() ? " / recycling" : "")
                        : " / waste " + Math.round(b.wasteChance() * 100.0) + "%");
            return new Layout(b.machine().title, note, inputs, outputs, b.ticks(), 0xFF566B47);
        }).toList());

        List<Layout> fabrications = new ArrayList<>();
        for (Fabrication.Blueprint blueprint : Fabrication.Blueprint.values()) {
            // Gear blueprints get one layout per material: a head of that material sized by
            // plates(), and a wooden binding for armor or a wooden handle otherwise.
            if (blueprint.gear()) {
                for (Fabrication.Material material : Fabrication.Material.values()) {
                    List<ItemStack> parts = List.of(
                            Fabrication.makePart(blueprint.head, material, blueprint.plates()),
                            Fabrication.makePart(blueprint.armor() ? ModularItems.Part.BINDING : ModularItems.Part.HANDLE, Fabrication.Material.WOOD, 1));
                    // The material ordinals are listed head first and wood second, the same order
                    // as the parts list, so the stats match the pieces shown.
                    var stats = Fabrication.stats(blueprint, new int[]{material.ordinal(), Fabrication.Material.WOOD.ordinal()}, 1);
                    // The pickaxe shows its milestone requirement in place of level and stats.
                    String note = blueprint == Fabrication.Blueprint.PICKAXE
                            ? "Needs the Hatchet + Mattock milestones"
                            : "Lv." + Fabrication.materialLevel(material)
                              + " / dur " + stats.durability() + " / wt " + stats.weight()
                              + (material.trait == Fabrication.Trait.NONE ? "" : " / " + material.trait.label);
                    // Assembled as a two-slot craft; combinations for which assemble returns an
                    // empty stack are left out, so no layout has an empty output.
                    ItemStack crafted = Fabrication.assemble(blueprint, parts, 2, false);
                    if (!crafted.isEmpty())
                        fabrications.add(new Layout(blueprint.label + " (Mk." + blueprint.station + ")", note,
                                parts.stream().map(LabJei::one).toList(), one(crafted), 0, 0xFF335D54));
                }
            } else {
                // Non-gear blueprints take one input per slot. part() is numbered from 1, while
                // ingredientCount takes the zero-based index.
                List<ItemStack> parts = new ArrayList<>();
                for (int i = 0; i < blueprint.slots(); i++)
                    parts.add(new ItemStack(Chemistry.item(blueprint.part(i + 1)), Fabrication.ingredientCount(blueprint, i)));
                // The output is assembled from exactly the listed parts with every slot filled, so
                // the shown result matches the shown inputs.
                fabrications.add(new Layout(blueprint.label,
                        blueprint == Fabrication.Blueprint.STATION ? "Inventory Fabricator: flint + 2 sticks"
                                : "Fabricator Mk." + blueprint.station + " / extra slots tune it",
                        parts.stream().map(LabJei::one).toList(),
                        one(Fabrication.assemble(blueprint, parts, blueprint.slots(), false)),
                        0, 0xFF674681));
            }
        }
        // Adds one Part Builder layout for every part in every material; each costs part.cost of
        // that material's raw item and yields a single part.
        for (ModularItems.Part part : ModularItems.Part.values())
            for (Fabrication.Material material : Fabrication.Material.values()) {
                ItemStack raw = new ItemStack(Chemistry.item(material.id), part.cost);
                fabrications.add(new Layout("Part Builder: " + part.label,
                        "Fabricator Part Builder / " + part.cost + " material / Lv." + Fabrication.materialLevel(material),
                        List.of(List.of(raw)), one(Fabrication.makePart(part, material, 1)), 0, 0xFF7B4C24));
            }
        registration.addRecipes(BLUEPRINTS, fabrications);

        List<Layout> tools = new ArrayList<>();
        // The "soft" gate gets no layout. "machine" lists the mod's machine block items,
        // "workstation" only the fabricator, and every other gate scans the block registry for
        // blocks that resolve to it.
        for (ToolGates.Gate gate : ToolGates.GATES) {
            if (gate.key().equals("soft")) continue;
            List<ItemStack> examples = new ArrayList<>();
            if (gate.key().equals("machine")) {
                LabBlocks.BLOCK_ITEMS.values().forEach(item -> examples.add(new ItemStack(item.get())));
                examples.add(new ItemStack(LabBlocks.HEAT_SINK_ITEM.get()));
                examples.add(new ItemStack(LabBlocks.CAPACITOR_ITEM.get()));
                examples.add(new ItemStack(LabBlocks.CONDUIT_ITEM.get()));
            } else if (gate.key().equals("workstation")) {
                examples.add(new ItemStack(LabBlocks.FABRICATOR_ITEM.get()));
            } else 
                for (Block block : BuiltInRegistries.BLOCK) {
                    // Capping the scan at 120 examples keeps the single cycling slot and the loop
                    // over every registered block bounded.
                    if (examples.size() >= 120) break;
                    Item item = block.asItem();
                    // Blocks with no item form resolve to AIR and are skipped. The gate is matched
                    // by identity against the block's default state only.
                    if (item != Items.AIR && ToolGates.gate(block.defaultBlockState()) == gate) examples.add(new ItemStack(item));
                }
            // Falls back to the gate's own example items; if those are empty too, the gate is
            // dropped rather than shown with an empty slot.
            if (examples.isEmpty()) gate.examples().forEach(item -> examples.add(new ItemStack(item)));
            if (examples.isEmpty()) continue;
            // All examples share one input slot that cycles through them. The note is the hand
            // label, and the output is the tool icon.
            tools.add(new Layout(gate.family(), gate.hand().label, List.of(examples), one(toolIcon(gate.tool())), 0, 0xFF7B4C24));
        }
        registration.addRecipes(TOOLS, tools);

        // Each cartridge item gets a two-line info page naming its product and its signed effects.
        for (var entry : Chemistry.CARTRIDGES.entrySet()) {
            var cartridge = entry.getValue();
            registration.addIngredientInfo(Chemistry.item(entry.getKey()),
                    Component.literal("Signal Regulator makes " + Chemistry.name(cartridge.product()) + " every 10 seconds."),
                    Component.literal("Use the finished material for Tate " + signed(cartridge.tate()) + " / Wokeness " + signed(cartridge.woke())));
        }
        registration.addIngredientInfo(MeterItems.WRENCH.get(), Component.literal("Fabricate a Wrench at a placed Fabricator. Use it on a machine to service wear or read its fault; sneak-use to pack it up with its contents. Machine parts in the Pattern Assembler need a Wrench in your inventory."));
        // The same page is attached to both the vanilla torch and the unlit torch, so looking up
        // either one shows it.
        registration.addIngredientInfo(List.of(new ItemStack(Items.TORCH), new ItemStack(LightAge.UNLIT_TORCH_ITEM.get())), VanillaTypes.ITEM_STACK, Component.literal("3.2: the Pattern Assembler makes torches cold (Unlit Torch). Light one on fire, a campfire or a lit torch. A placed torch burns for 40 minutes, then leaves a Burnt Torch. Rain puts out torches in the open."));
        registration.addIngredientInfo(Chemistry.item("slag"), Component.literal("Arc Crucible waste (30% per batch). Recycle 4 Slag + 1 Sand into Iron Nuggets, or fabricate it as a Stone alias."));
        registration.addIngredientInfo(Chemistry.item("chemical_sludge"), Component.literal("Fractionator and Reactor waste. Recycle it into Sulfuric Acid or Nutrient Pellets in a Fractionator."));
    }

    /**
     * Tool kinds without a matching blueprint fall back to a stick. The others are built like the
     * gear layouts: a stone head for the pickaxe, flint for the rest, on a wooden handle,
     * assembled as a two-slot craft.
     */
    private static ItemStack toolIcon(ToolGates.ToolKind kind) {
        Fabrication.Blueprint blueprint = switch (kind) {
            case WRENCH -> Fabrication.Blueprint.WRENCH;
            case PICKAXE -> Fabrication.Blueprint.PICKAXE;
            case HATCHET -> Fabrication.Blueprint.HATCHET;
            case MATTOCK -> Fabrication.Blueprint.MATTOCK;
            case KNIFE -> Fabrication.Blueprint.KNIFE;
            case HOE -> Fabrication.Blueprint.HOE;
            default -> null;
        };
        if (blueprint == null) return new ItemStack(Items.STICK);
        Fabrication.Material core = blueprint == Fabrication.Blueprint.PICKAXE ? Fabrication.Material.STONE : Fabrication.Material.FLINT;
        return Fabrication.assemble(blueprint, List.of(Fabrication.makePart(blueprint.head, core, 1),
                Fabrication.makePart(ModularItems.Part.HANDLE, Fabrication.Material.WOOD, 1)), 2, false);
    }

    /**
     * Only positive values get an explicit plus: 3 gives "+3", -2 gives "-2", and 0 gives "0".
     */
    private static String signed(int value) { return value > 0 ? "+" + value : Integer.toString(value); }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // All six machine block items act as catalysts, so looking up any of them lists the batch
        // category.
        registration.addRecipeCatalysts(BATCHES,
                LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.CRUCIBLE), LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.FRACTIONATOR),
                LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.REACTOR), LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.REGULATOR),
                LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.HYDROPONIC), LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.CULTURE));
        registration.addRecipeCatalysts(BLUEPRINTS, LabBlocks.FABRICATOR_ITEM);
        // The fabricator is also a catalyst for vanilla crafting, so it lists the crafting recipes
        // too.
        registration.addRecipeCatalysts(RecipeTypes.CRAFTING, LabBlocks.FABRICATOR_ITEM);
        registration.addRecipeCatalysts(TOOLS, MeterItems.WRENCH);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Crafting recipes transfer into PatternMenu with recipe slots 1 to 9 and the 36 player
        // inventory slots starting at index 10.
        registration.addRecipeTransferHandler(PatternMenu.class, LabBlocks.PATTERN_MENU.get(),
                RecipeTypes.CRAFTING, 1, 9, 10, 36);
    }

    /** Stores the runtime and hides vanilla crafting recipes whose result is a modular item. */
    @Override
    public void onRuntimeAvailable(IJeiRuntime value) {
        // Stored before the level check, so the field is set even when no client level is loaded.
        runtime = value;
        ClientLevel level = Minecraft.getInstance().level;
        // Without a client level there is no recipe manager to query, so nothing is hidden.
        if (level == null) return;
        // Collects vanilla crafting recipes whose result PatternMenu.modular accepts; those are
        // removed from JEI's crafting category.
        List<RecipeHolder<CraftingRecipe>> modular = level.getRecipeManager()
                .getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING).stream()
                .filter(recipe -> PatternMenu.modular(recipe.value().getResultItem(level.registryAccess())))
                .toList();
        value.getRecipeManager().hideRecipes(RecipeTypes.CRAFTING, modular);
    }

    /**
     * A record is enough because every category differs only in type, title, icon and height;
     * width is fixed at 164 for all.
     */
    private record Category(RecipeType<Layout> type, String title, IDrawable icon, int height) implements IRecipeCategory<Layout> {
        @Override public RecipeType<Layout> getRecipeType() { return type; }
        @Override public Component getTitle() { return Component.literal(title); }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return 164; }
        @Override public int getHeight() { return height; }

        /**
         * Slots sit 20 pixels apart on row 20: three inputs land at x 5, 25 and 45, and two
         * outputs at 142 and 122.
         */
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Layout recipe, IFocusGroup focuses) {
            // Inputs run left to right, outputs right to left from the right edge.
            for (int i = 0; i < recipe.inputs().size(); i++)
                builder.addSlot(RecipeIngredientRole.INPUT, 5 + i * 20, 20)
                        .addItemStacks(recipe.inputs().get(i)).setStandardSlotBackground();
            for (int i = 0; i < recipe.outputs().size(); i++)
                builder.addSlot(RecipeIngredientRole.OUTPUT, 142 - i * 20, 20)
                        .addItemStack(recipe.outputs().get(i)).setOutputSlotBackground();
        }

        @Override
        public void draw(Layout recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
            // The panel is filled grey first, then a 3-pixel accent stripe on the left, then the
            // name clipped to 156 pixels so long titles cannot overflow the 164-pixel width.
            Font font = Minecraft.getInstance().font;
            graphics.fill(0, 0, 164, getHeight(), 0xFFC6C6C6);
            graphics.fill(0, 0, 3, getHeight(), recipe.accent());
            graphics.drawString(font, font.plainSubstrByWidth(recipe.name(), 156), 6, 5, 0xFF30302D, false);

            // Progress bar with an arrow head between the last input and the first output,
            // animated over the recipe's duration; recipes without a duration show it full.
            int x0 = 5 + recipe.inputs().size() * 20 + 2, x1 = 142 - (recipe.outputs().size() - 1) * 20 - 4;
            // Two inputs and one output give x0 = 5 + 40 + 2 = 47 and x1 = 142 - 0 - 4 = 138, so w
            // = 91. When 10 pixels or fewer remain between the slots, no bar is drawn.
            if (x1 - x0 > 10) {
                // Milliseconds divided by 50 count 20 steps per second, matching the tick rate.
                // Taking that modulo ticks gives the position in the cycle, so a 100-tick batch
                // fills the bar over 5 seconds and then restarts.
                double t = recipe.ticks() <= 0 ? 1 : (System.currentTimeMillis() / 50 % recipe.ticks()) / (double) recipe.ticks();
                int w = x1 - x0;
                // The track and the filled part stop 4 pixels short of x1, leaving room for the
                // arrowhead.
                graphics.fill(x0, 25, x0 + w - 4, 28, 0xFF8D8B83);
                graphics.fill(x0, 25, x0 + (int) ((w - 4) * t), 28, recipe.accent());
                // The arrowhead is four one-pixel columns that shrink from 9 pixels tall (rows 22
                // to 31) to 3 (rows 25 to 28), centred on the bar.
                for (int a = 0; a < 4; a++) graphics.fill(x0 + w - 4 + a, 22 + a, x0 + w - 3 + a, 31 - a, 0xFF8D8B83);
            }
            var note = font.split(Component.literal(recipe.note()), 156);
            // Categories taller than 60 pixels (batches and tools) show up to two wrapped note
            // lines; fabrication shows only the first.
            for (int i = 0; i < Math.min(note.size(), getHeight() > 60 ? 2 : 1); i++)
                graphics.drawString(font, note.get(i), 5, 44 + i * 10, 0xFF56534C, false);
        }
    }
}
