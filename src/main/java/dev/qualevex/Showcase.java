/*
 * Registers the mod's creative tab and fills it with ItemStacks produced by Fabrication's part and
 * assembly calls. all() fixes the tab order: blocks, tool tiers, three worn or rusted samples,
 * armor tiers, lab items, then one of each part in every material. The two build tables feed
 * build() through gear(), which drops any combination that assembles to an empty stack.
 */
package dev.qualevex;

import static dev.qualevex.Fabrication.Material.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/// Creative tab showcase. Builds ItemStacks through Fabrication so the tab
/// matches what the game produces.
public final class Showcase {

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "andrew_tate_meter");

    /**
     * The tab's contents are rebuilt by calling all() whenever it displays items, and hero()
     * supplies its icon.
     */
    public static final Supplier<CreativeModeTab> TAB = TABS.register("lab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.andrew_tate_meter"))
            .icon(Showcase::hero)
            .displayItems((params, output) -> all().forEach(output::accept))
            .build());

    /// One material build per tool tier, cheapest first.
    static final Fabrication.Material[][] TOOL_BUILDS = {
            {FLINT, WOOD},
            {STONE, BONE, FIBER},
            {GOLD, BLAZE, FIBER},
            {DIAMOND, OBSIDIAN, PRISMARINE, AMETHYST},
            {NETHERITE, CARBON, SLIME, APEX, CHIRAL},
    };

    /// One material build per armor tier, cheapest first.
    static final Fabrication.Material[][] ARMOR_BUILDS = {
            {LEATHER, LEATHER},
            {COPPER, LEATHER, BONE},
            {IRON, LATEX, QUARTZ},
            {DIAMOND, MEMBRANE, PRISMARINE, AMETHYST},
            {NETHERITE, SLIME, OBSIDIAN, APEX, CHIRAL},
    };

    private Showcase() {}

    /**
     * Must be given the mod event bus so the deferred tab registry is attached before registration
     * runs.
     */
    static void register(IEventBus bus) {
        TABS.register(bus);
    }

    /**
     * Gives the tab icon, the golden hatchet that is also the third tool tier.
     */
    public static ItemStack hero() {
        return build(Fabrication.Blueprint.HATCHET, GOLD, BLAZE, FIBER);
    }

    /// Assembles a build: the first material makes the head, the next the
    /// handle (or binding for armor), the third the binding for tools, and the
    /// rest go in as raw material items. Missing slots stay empty.
    public static ItemStack build(Fabrication.Blueprint blueprint, Fabrication.Material... materials) {
        // Exactly five source slots are filled, and any materials past the fifth are ignored. For
        // HATCHET, GOLD, BLAZE, FIBER, slot 0 is a gold head with blueprint.plates() plates, slot
        // 1 a blaze handle, slot 2 a fiber binding, and slots 3 and 4 are empty. For armor {IRON,
        // LATEX, QUARTZ}, slot 1 becomes a latex binding and slot 2 a raw quartz item.
        java.util.ArrayList<ItemStack> sources = new java.util.ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (i >= materials.length)
                sources.add(ItemStack.EMPTY);
            else if (i == 0)
                sources.add(Fabrication.makePart(blueprint.head, materials[i], blueprint.plates()));
            else if (i == 1)
                sources.add(Fabrication.makePart(blueprint.armor()
                        ? ModularItems.Part.BINDING : ModularItems.Part.HANDLE, materials[i], 1));
            else if (i == 2 && !blueprint.armor())
                sources.add(Fabrication.makePart(ModularItems.Part.BINDING, materials[i], 1));
            else
                sources.add(new ItemStack(Chemistry.item(materials[i].id)));
        }
        return Fabrication.assemble(blueprint, sources, 5, false, 4);
    }

    /// Every tier build for one blueprint, skipping builds that come out empty.
    public static List<ItemStack> gear(Fabrication.Blueprint blueprint) {
        java.util.ArrayList<ItemStack> builds = new java.util.ArrayList<>();
        // Armor blueprints take ARMOR_BUILDS and all others TOOL_BUILDS, giving at most five
        // stacks in cheapest-first order.
        for (var spec : blueprint.armor() ? ARMOR_BUILDS : TOOL_BUILDS) {
            ItemStack build = build(blueprint, spec);
            if (!build.isEmpty()) builds.add(build);
        }
        return builds;
    }

    public static ItemStack fabricator(int tier) {
        ItemStack stack = new ItemStack(LabBlocks.FABRICATOR_ITEM.get());
        // Tier 1 keeps the item's default block state, while higher tiers write the TIER property
        // into the stack.
        if (tier > 1)
            stack.set(DataComponents.BLOCK_STATE,
                    BlockItemStateProperties.EMPTY.with(FabricatorBlock.TIER, tier));
        return stack;
    }

    public static List<ItemStack> blocks() {
        ArrayList<ItemStack> list = new ArrayList<>();
        // Fabricator tiers 1 through 4 come first, followed by the registered block items in the
        // map's iteration order.
        for (int tier = 1; tier <= 4; tier++)
            list.add(fabricator(tier));
        LabBlocks.BLOCK_ITEMS.values().forEach(i -> list.add(new ItemStack(i.get())));
        list.add(new ItemStack(LabBlocks.HEAT_SINK_ITEM.get()));
        list.add(new ItemStack(LabBlocks.CAPACITOR_ITEM.get()));
        list.add(new ItemStack(LabBlocks.CONDUIT_ITEM.get()));
        list.add(new ItemStack(Hardship.SCRAP_HEAP_ITEM.get()));
        return list;
    }

    public static List<ItemStack> lab() {
        ArrayList<ItemStack> list = new ArrayList<>();
        Chemistry.ITEMS.values().forEach(i -> list.add(new ItemStack(i.get())));
        // These two items are looked up by id through Chemistry.item on top of the ITEMS map.
        list.add(new ItemStack(Chemistry.item("testosterone")));
        list.add(new ItemStack(Chemistry.item("long_rubber_stick")));
        list.add(new ItemStack(Hardship.FIELD_DRESSING.get()));
        list.add(new ItemStack(Caveman.ROCK.get()));
        list.add(new ItemStack(Caveman.BOW_DRILL.get()));
        list.add(new ItemStack(Caveman.BEDROLL_ITEM.get()));
        list.add(new ItemStack(Thirst.BOILED_WATER.get()));
        list.add(new ItemStack(StoneAge.MINE_PROP_ITEM.get()));
        list.add(new ItemStack(StoneAge.TANNING_VAT_ITEM.get()));
        list.add(new ItemStack(StoneAge.BARK.get()));
        list.add(new ItemStack(StoneAge.DUNG.get()));
        list.add(new ItemStack(StoneAge.RAW_HIDE.get()));
        list.add(new ItemStack(StoneAge.SCRAPED_HIDE.get()));
        list.add(new ItemStack(StoneAge.SAWDUST.get()));
        list.add(new ItemStack(Spoilage.SPOILED_MUSH.get()));
        list.add(new ItemStack(LightAge.UNLIT_TORCH_ITEM.get()));
        list.add(new ItemStack(LightAge.BURNT_TORCH_ITEM.get()));
        list.add(new ItemStack(LightAge.CHARRED_FOOD.get()));
        list.add(new ItemStack(LightAge.CANARY_CAGE.get()));
        list.add(new ItemStack(LightAge.DEAD_CANARY_CAGE.get()));
        list.add(new ItemStack(LightAge.HIDE_BED_ITEM.get()));
        list.add(new ItemStack(LightAge.WATERSKIN.get()));
        list.add(new ItemStack(Metalworks.COPPER_POT_ITEM.get()));
        list.add(new ItemStack(Metalworks.COPPER_LANTERN_ITEM.get()));
        list.add(new ItemStack(Metalworks.COPPER_TUYERE.get()));
        list.add(new ItemStack(Metalworks.BELLOWS_ITEM.get()));
        list.add(new ItemStack(Metalworks.BLOOMERY_ITEM.get()));
        list.add(new ItemStack(Metalworks.IRON_BLOOM.get()));
        list.add(new ItemStack(Metalworks.MORTAR_ITEM.get()));
        list.add(new ItemStack(Metalworks.SALT.get()));
        list.add(new ItemStack(Metalworks.SALTED_MEAT.get()));
        list.add(new ItemStack(Metalworks.ANTISEPTIC.get()));
        list.add(new ItemStack(Metalworks.RECOVERY_BUNK_ITEM.get()));
        // Each metal contributes its chunk item followed by its crushed item.
        for (Metalworks.Metal metal : Metalworks.Metal.values()) {
            list.add(new ItemStack(Metalworks.CHUNKS.get(metal).get()));
            list.add(new ItemStack(Metalworks.CRUSHED.get(metal).get()));
        }
        list.add(new ItemStack(Hardship.SPLINT.get()));
        return list;
    }

    /**
     * Gives one single part of the given kind for every Material, in enum order.
     */
    public static List<ItemStack> parts(ModularItems.Part part) {
        ArrayList<ItemStack> list = new ArrayList<>();
        for (Fabrication.Material material : Fabrication.Material.values())
            list.add(Fabrication.makePart(part, material, 1));
        return list;
    }

    public static List<ItemStack> all() {
        ArrayList<ItemStack> list = new ArrayList<>(blocks());
        for (Fabrication.Blueprint blueprint : Fabrication.Blueprint.values())
            if (blueprint.gear() && !blueprint.armor())
                list.addAll(gear(blueprint));

        // Damaged variants: a broken pickaxe and two rusted builds.
        ItemStack worn = build(Fabrication.Blueprint.PICKAXE, OBSIDIAN, BONE, FIBER);
        // Leaves the pickaxe one point of durability before marking it broken.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        Fabrication.markBroken(worn);
        list.add(worn);
        ItemStack rusted = build(Fabrication.Blueprint.PICKAXE, IRON, WOOD, LEATHER);
        // Rust levels 3 and 2 are passed as given to Fabrication.setRust.
        Fabrication.setRust(rusted, 3);
        list.add(rusted);
        ItemStack verdigris = build(Fabrication.Blueprint.HATCHET, COPPER, BONE);
        Fabrication.setRust(verdigris, 2);
        list.add(verdigris);
        for (Fabrication.Blueprint blueprint : Fabrication.Blueprint.values())
            if (blueprint.armor())
                list.addAll(gear(blueprint));
        list.addAll(lab());
        // Every part kind is listed across all materials, so this block grows with both enums.
        for (ModularItems.Part part : ModularItems.Part.values())
            list.addAll(parts(part));
        return list;
    }
}
