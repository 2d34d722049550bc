/*
 * Colours fabricated gear by the materials in its parts, and registers the modular sprite source
 * and model loader on the client. color maps a tint layer index to the colour of one part's
 * material, falling back to other parts when one is missing. bases gathers the part items of the
 * gear blueprints. The nested Tooltips handler takes one of three branches per stack: gear gets
 * state and stat lines inserted under its name, a part gets its material stats and cost, and a
 * block item gets the tool it needs, plus machine details while Shift is held. status clamps an
 * index into the machine status words.
 */
package dev.qualevex.client;

import dev.qualevex.Chemistry;
import dev.qualevex.Fabrication;
import dev.qualevex.Hardship;
import dev.qualevex.LabBlocks;
import dev.qualevex.LabMachine;
import dev.qualevex.QualeVex;
import dev.qualevex.ToolGates;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Fabricated gear coloured by its parts, plus the client registrations and
 * tooltips for gear, parts and blocks.
 */
public final class GearVisuals {
    private GearVisuals() {}

    /** Every part item of every gear blueprint, without duplicates. */
    static Item[] bases() {
        // A LinkedHashSet drops parts that several blueprints share while keeping first-seen
        // order.
        var out = new LinkedHashSet<Item>();
        for (var blueprint : Fabrication.Blueprint.values()) {
            // Blueprints that are not gear contribute no parts.
            if (!blueprint.gear()) continue;
            for (int i = 0; i < blueprint.partCount(); i++) {
                out.add(Chemistry.item(blueprint.part(i)));
            }
        }
        return out.toArray(Item[]::new);
    }

    /** The model's tint per layer: binding, core, edge, infusion. */
    static int color(ItemStack stack, int layer) {
        if (!Fabrication.fabricated(stack)) {
            // Plain leather armor keeps its dye; everything else is untinted.
            if (layer == 0 && (stack.is(Items.LEATHER_HELMET)
                    || stack.is(Items.LEATHER_CHESTPLATE)
                    || stack.is(Items.LEATHER_LEGGINGS)
                    || stack.is(Items.LEATHER_BOOTS))) {
                return DyedItemColor.getOrDefault(stack, DyedItemColor.LEATHER_COLOR);
            }
            // Opaque white multiplies the texture by one, leaving it unchanged.
            return 0xFFFFFFFF;
        }
        // Parts are read by position: core, binding, edge, then fasteners. Past the array's end,
        // material returns null rather than throwing.
        int[] parts = Fabrication.parts(stack);
        var core = material(parts, 0);
        var binding = material(parts, 1);
        var edge = material(parts, 2);
        // Index 4 is used only when index 3 is absent or gives no material.
        var fasteners = material(parts, 3) != null ? material(parts, 3) : material(parts, 4);
        // Without a core, no layer is tinted. A missing binding borrows the core, so layers 0 and
        // 3 always get a colour.
        if (core == null) return 0xFFFFFFFF;
        if (binding == null) binding = core;
        int rgb = switch (layer) {
            case 0 -> binding.color;
            case 1 -> core.color;
            // A missing edge falls back to a lightened core colour.
            case 2 -> edge != null ? edge.color : lighten(core.color);
            case 3 -> fasteners != null ? fasteners.color : binding.color;
            default -> 0xFFFFFF;
        };
        // Material colours are plain RGB, so OR-ing in the alpha byte makes the tint opaque; the
        // default 0xFFFFFF becomes white.
        return 0xFF000000 | rgb;
    }

    private static Fabrication.Material material(int[] parts, int index) {
        return index < parts.length ? Fabrication.Material.at(parts[index]) : null;
    }

    /**
     * Moves each channel a third of the way toward 255 using integer division. Because + binds
     * tighter than <<, each sum is shifted whole. For example, 0x306090 (48, 96, 144) becomes
     * (117, 149, 181), which is 0x7595B5.
     */
    private static int lighten(int rgb) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        return r + (255 - r) / 3 << 16 | g + (255 - g) / 3 << 8 | b + (255 - b) / 3;
    }

    @EventBusSubscriber(modid = "andrew_tate_meter", value = Dist.CLIENT)
    public static final class Setup {
        private Setup() {}

        @SubscribeEvent
        public static void sprites(RegisterSpriteSourceTypesEvent event) {
            // Keeps the type returned by the registry in PartSprites.type.
            PartSprites.type = event.register(QualeVex.id("modular_parts"), PartSprites.CODEC);
        }

        @SubscribeEvent
        public static void loaders(ModelEvent.RegisterGeometryLoaders event) {
            // Models that name the "modular" loader id are built through ModularModel.LOADER.
            event.register(QualeVex.id("modular"), ModularModel.LOADER);
        }
    }

    @EventBusSubscriber(modid = "andrew_tate_meter", value = Dist.CLIENT)
    public static final class Tooltips {
        private Tooltips() {}

        @SubscribeEvent
        public static void tooltip(ItemTooltipEvent event) {
            var stack = event.getItemStack();
            var lines = event.getToolTip();
            var blueprint = Fabrication.pattern(stack);
            // Gear stacks return after their own lines, so they never reach the part or block
            // branches.
            if (blueprint != null && blueprint.gear()) {
                gear(stack, blueprint, lines);
                return;
            }
            var part = Fabrication.partType(stack);
            if (part != null) {
                var material = Fabrication.partMaterial(stack);
                if (material != null) {
                    // Locale.ROOT keeps the formatted numbers the same whatever the player's
                    // locale is.
                    lines.add(Component.literal(String.format(Locale.ROOT,
                            "%s: durability %d, edge %d, armor %d, weight %d",
                            material.name, material.durability, material.edge,
                            material.armor, material.weight))
                            .withStyle(ChatFormatting.BLUE));
                    if (material.trait != Fabrication.Trait.NONE) {
                        lines.add(Component.literal("+ " + material.trait.label + ": " + material.trait.effect)
                                .withStyle(ChatFormatting.GOLD));
                    }
                }
                // The cost line appears even when the part's material is unknown.
                lines.add(Component.literal("Part Builder cost: " + part.cost + " material")
                        .withStyle(ChatFormatting.DARK_GRAY));
                return;
            }
            // The right-tool gate, read off the block itself: what works here.
            if (stack.getItem() instanceof BlockItem block) {
                var state = block.getBlock().defaultBlockState();
                var gate = ToolGates.gate(state);
                // Blocks whose gate key is "soft" or "workstation" get no tool line at all.
                if (gate.key().equals("soft") || gate.key().equals("workstation")) return;
                String label = gate.tool().label;
                // Only ore and stone gates show a tier, and only a positive one; tier 2 appends "
                // (tier 2)" to the tool label.
                if (gate.key().equals("ore") || gate.key().equals("stone")) {
                    int tier = ToolGates.tier(state);
                    if (tier > 0) label += " (tier " + tier + ")";
                }
                lines.add(Component.literal("Tool: " + label + "  /  " + gate.hand().label)
                        .withStyle(ChatFormatting.DARK_GRAY));
                // Screen.hasShiftDown is read as the tooltip is built, so the machine lines appear
                // and vanish as Shift is pressed.
                if (block.getBlock() instanceof LabBlocks.MachineBlock machine
                        && Screen.hasShiftDown()) {
                    lines.add(Component.literal("Draw " + machine.kind.draw
                            + " FE/t  /  Heat +" + heatRate(machine.kind) + "/s while running")
                            .withStyle(ChatFormatting.GRAY));
                    lines.add(Component.literal("Top: feedstock  /  Sides: reagent  /  Bottom: product and waste")
                            .withStyle(ChatFormatting.GRAY));
                }
            }
        }

        /** Heat gained per second while the machine runs, as shown in the tooltip. */
        private static int heatRate(LabBlocks.Kind kind) {
            // Kinds without a case here show Heat +0/s.
            return switch (kind) {
                case REACTOR -> 3;
                case CRUCIBLE -> 2;
                case FRACTIONATOR, CULTURE -> 1;
                default -> 0;
            };
        }

        private static void gear(ItemStack stack, Fabrication.Blueprint blueprint,
                                 List<Component> lines) {
            int[] parts = Fabrication.parts(stack);
            // Missing custom data falls back to CustomData.EMPTY, and an absent key reads as 0.
            // Math.max below raises that to 1 before the stats call.
            int precision = stack.getOrDefault(DataComponents.CUSTOM_DATA,
                    CustomData.EMPTY).getUnsafe().getInt("lab_precision");
            var stats = Fabrication.stats(blueprint, parts, Math.max(1, precision));
            // parts[0] is the core slot, as in color. Material.at may give null, which the lines
            // below print as a placeholder.
            var core = Fabrication.Material.at(parts[0]);
            // Gear lines go right below the item name.
            int at = Math.min(lines.size(), 1);
            var add = new ArrayList<Component>();
            if (Fabrication.isBroken(stack)) {
                add.add(Component.literal("BROKEN  /  Repair at a Fabricator with "
                        + (core == null ? "its head material" : core.name))
                        .withStyle(ChatFormatting.RED));
            }
            int rust = Fabrication.rust(stack);
            if (rust > 0) {
                // Rust costs armor on armor pieces and speed on tools.
                String bite = blueprint.armor()
                        ? rust + " armor" : (rust * 10) + "% speed";
                // A copper core calls the damage Verdigris and any other core calls it Rusted,
                // with Hardship.MAX_RUST as the denominator.
                add.add(Component.literal((core == Fabrication.Material.COPPER
                                ? "Verdigris" : "Rusted") + " (" + rust + "/" + Hardship.MAX_RUST + ")  /  -" + bite
                                + ". Scrub with Sand in Repair mode")
                        .withStyle(ChatFormatting.GOLD));
            } else if (Hardship.rustable(stack)) {
                add.add(Component.literal("Rusts in rain and water")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            if (blueprint.armor()) {
                add.add(Component.literal(String.format(Locale.ROOT, "Armor %.1f  /  Toughness %.1f",
                        stats.armor(), stats.toughness())).withStyle(ChatFormatting.BLUE));
            } else {
                add.add(Component.literal(String.format(Locale.ROOT, "Speed %.1f  /  Attack %.1f",
                        stats.mining(), stats.attack() + 1.0F)).withStyle(ChatFormatting.BLUE));
            }
            add.add(Component.literal(String.format(Locale.ROOT, "Weight %.1f  /  Repair %dx %s",
                    Fabrication.weight(stack), Fabrication.repairCost(stack),
                    core == null ? "?" : core.name)).withStyle(ChatFormatting.DARK_AQUA));
            // Trait names always show, and their effect text only with Shift. The hint below
            // appears only when Shift is up and at least one trait exists.
            for (var trait : stats.traits()) {
                add.add(Component.literal("+ " + trait.label
                        + (Screen.hasShiftDown() ? ": " + trait.effect : ""))
                        .withStyle(ChatFormatting.GOLD));
            }
            if (!Screen.hasShiftDown() && !stats.traits().isEmpty()) {
                add.add(Component.literal("Hold Shift for trait details")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            // All collected lines are inserted at one position in a single call, so they keep
            // their order under the item name.
            lines.addAll(at, add);
        }
    }

    /** A machine's status word, with the index clamped to the known range. */
    static String status(int status) {
        // Math.clamp sends out-of-range values to the ends: -3 gives the first word, and any index
        // past the end gives the last.
        return LabMachine.STATUS[Math.clamp(status, 0, LabMachine.STATUS.length - 1)];
    }
}
