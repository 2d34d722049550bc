/*
 * Holds the data and rules for fabricated gear and devices: blueprints, global material
 * properties, shaped parts, and the formulas that turn slot materials into a finished item.
 * Assembly checks the slot stacks and encodes each filled slot as a Material ordinal, with -1 for
 * an empty slot. It hands that token array to build, which derives Stats and writes the name,
 * lore, durability, tool rules and attribute modifiers. The same array is saved under lab_parts,
 * and convert, repair, salvage, weight and has all recompute from it, so Material ordinal order is
 * part of the saved format. Rust, broken state, precision, repair count and device tuning also
 * live as lab_ keys in custom data.
 */
package dev.qualevex;

import dev.qualevex.ModularItems.Part;
import dev.qualevex.ModularItems.PartItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.Tool;

/** Modular gear fabrication: blueprints, global material stats, part recipes, and fabricator rules. */
public final class Fabrication {
    private Fabrication() {}

    /**
     * TOOL and ARMOR are the gear kinds that go through slot parts and build; DEVICE and STATION
     * go through the fixed-ingredient path in assemble.
     */
    public enum Kind { TOOL, ARMOR, DEVICE, STATION }

    /** Quality traits are global material properties, so the same metal acts identically in every blueprint. */
    public enum Trait {
        /**
         * stats removes NONE from the trait set, so a material with NONE adds no trait to gear.
         */
        NONE("", ""),
        SHARP("Sharp", "+1 yield from Knife, Hoe and Hatchet gathering"),
        LIGHT("Light", "Weight x0.7 and faster swings"),
        HEAVY("Heavy", "+15% damage, but heavy to carry"),
        SOFT("Soft", "Very fast, but loses 2 durability per block"),
        CONDUCTIVE("Conductive", "+1 gadget tuning; Wrench service costs half"),
        INSULATED("Insulated", "Armor delays exposure damage (stacks per piece)"),
        FIREPROOF("Fireproof", "Survives fire and lava"),
        MENDING("Mending", "Repairs itself slowly while carried"),
        IGNITING("Igniting", "Sets struck targets on fire for 3 seconds");
        public final String label;
        public final String effect;
        Trait(String label, String effect) { this.label = label; this.effect = effect; }
    }

    /**
     * Gear blueprints name a shaped head part and always have two required part slots. Devices and
     * the station leave head null, and their parts array lists the result item id first, followed
     * by the ingredients expected in slot order.
     */
    public enum Blueprint {
        HATCHET("Hatchet", Kind.TOOL, 1, Part.HATCHET_HEAD),
        KNIFE("Knife", Kind.TOOL, 1, Part.KNIFE_BLADE),
        HOE("Hoe", Kind.TOOL, 1, Part.HOE_HEAD),
        MATTOCK("Mattock", Kind.TOOL, 1, Part.MATTOCK_HEAD),
        PICKAXE("Pickaxe", Kind.TOOL, 1, Part.PICKAXE_HEAD),
        SWORD("Sword", Kind.TOOL, 1, Part.SWORD_BLADE),
        HELMET("Helmet", Kind.ARMOR, 1, Part.PLATING),
        VEST("Chestplate", Kind.ARMOR, 1, Part.PLATING),
        LEGGINGS("Leggings", Kind.ARMOR, 1, Part.PLATING),
        BOOTS("Boots", Kind.ARMOR, 1, Part.PLATING),
        WRENCH("Wrench", Kind.TOOL, 1, Part.WRENCH_JAW),
        SAW("Saw", Kind.TOOL, 1, Part.SAW_BLADE),
        BLASTER("Milk Blaster", Kind.DEVICE, 2, null, "sheer_milk_blaster", "carbon_plate", "whey_concentrate", "copper_coil"),
        BLINK("Blink Drive", Kind.DEVICE, 3, null, "blink_drive", "chiral_catalyst", "flux_cell", "neural_substrate"),
        ANCHOR("Inertial Anchor", Kind.DEVICE, 3, null, "inertial_anchor", "carbon_plate", "flux_cell", "polymer_membrane"),
        HARNESS("Flux Harness", Kind.DEVICE, 3, null, "flux_harness", "chiral_catalyst", "flux_cell", "polymer_membrane", "carbon_plate"),
        IMPLANT("Apex Implant", Kind.DEVICE, 4, null, "apex_implant", "apex_core", "flux_cell", "neural_substrate", "polymer_membrane", "chiral_catalyst"),
        STATION("Workstation", Kind.STATION, 1, null, "fabricator", "minecraft:flint", "minecraft:stick");

        public final String label;
        public final Kind kind;
        public final int station;
        public final Part head;
        /**
         * Index 0 is the result item for non-gear blueprints; gear blueprints pass no entries, so
         * item() and slots() never read it for them.
         */
        final String[] parts;

        Blueprint(String label, Kind kind, int station, Part head, String... parts) {
            this.label = label; this.kind = kind; this.station = station; this.head = head; this.parts = parts;
        }

        public boolean gear() { return kind == Kind.TOOL || kind == Kind.ARMOR; }
        public boolean armor() { return kind == Kind.ARMOR; }
        /**
         * Gear always needs two slots (head and handle or straps); non-gear needs one slot per
         * ingredient, e.g. BLASTER lists four ids, so it needs three slots, and STATION needs two.
         */
        public int slots() { return gear() ? 2 : parts.length - 1; }
        public String part(int index) { return parts[index]; }
        public int partCount() { return parts.length; }

        /** Number of head or plating parts this blueprint consumes. */
        public int plates() {
            // This count is both the stack size slot 0 must hold in slotMaterial and the number of
            // head parts salvage gives back.
            return switch (this) { case VEST -> 4; case LEGGINGS -> 3; case HELMET, BOOTS -> 2; default -> 1; };
        }

        public String item() {
            // A device id that already contains a namespace is used as is; otherwise the mod's
            // namespace is prefixed.
            if (!gear()) return parts[0].contains(":") ? parts[0] : "andrew_tate_meter:" + parts[0];
            // VEST is the one gear blueprint whose item path differs from its enum name; e.g.
            // HATCHET gives the path hatchet, and VEST gives chestplate.
            return "andrew_tate_meter:" + (this == VEST ? "chestplate" : name().toLowerCase(Locale.ROOT));
        }
    }

    /** A Material is a globally balanced property set; aliases are accepted after the canonical item id. */
    public enum Material {
        /**
         * Constructor order is id, display name, tier, durability, edge, armor, color, weight,
         * speed, repair cost, trait, then aliases. An alias starting with # is a tag reference
         * that find skips; WOOD's plank tag is checked there separately.
         */
        FLINT("minecraft:flint", "Flint", 0, 85, 3, 1, 0xA4C3D1, 2, 1.00F, 1, Trait.SHARP),
        WOOD("minecraft:stick", "Wood", 0, 45, 1, 0, 0xD5A76E, 1, 0.90F, 1, Trait.LIGHT, "#minecraft:planks"),
        BONE("minecraft:bone", "Bone", 0, 80, 2, 1, 0xE9E1B9, 1, 1.00F, 1, Trait.LIGHT),
        LEATHER("minecraft:leather", "Leather", 0, 95, 0, 2, 0xDDA471, 1, 0.80F, 1, Trait.INSULATED, "minecraft:rabbit_hide"),
        STONE("minecraft:cobblestone", "Stone", 1, 145, 4, 2, 0xBDC6CB, 5, 0.90F, 2, Trait.HEAVY, "minecraft:cobbled_deepslate", "minecraft:blackstone", "andrew_tate_meter:slag"),
        COPPER("minecraft:copper_ingot", "Copper", 1, 165, 4, 2, 0xF0985C, 3, 1.10F, 1, Trait.CONDUCTIVE),
        IRON("minecraft:iron_ingot", "Iron", 2, 295, 6, 3, 0xC8D4E1, 4, 1.00F, 2, Trait.NONE),
        GOLD("minecraft:gold_ingot", "Gold", 1, 95, 11, 1, 0xFFD777, 4, 1.60F, 1, Trait.SOFT),
        QUARTZ("minecraft:quartz", "Quartz", 1, 120, 7, 1, 0xFFF1E4, 2, 1.20F, 2, Trait.SHARP),
        AMETHYST("minecraft:amethyst_shard", "Amethyst", 1, 155, 6, 2, 0xD28EFF, 2, 1.15F, 2, Trait.SHARP),
        DIAMOND("minecraft:diamond", "Diamond", 3, 1380, 9, 4, 0x6BFFE1, 3, 1.10F, 3, Trait.SHARP),
        NETHERITE("minecraft:netherite_ingot", "Netherite", 4, 1880, 10, 5, 0xE18FA5, 6, 1.00F, 1, Trait.FIREPROOF),
        CARBON("carbon_plate", "Carbon", 2, 520, 8, 4, 0xA6AEC5, 1, 1.15F, 2, Trait.LIGHT),
        LATEX("latex_resin", "Latex", 0, 260, 2, 2, 0xE6AFDE, 1, 0.85F, 1, Trait.INSULATED),
        MEMBRANE("polymer_membrane", "Polymer", 1, 400, 4, 3, 0x99E4A4, 1, 0.95F, 1, Trait.INSULATED),
        FLUX("flux_cell", "Flux", 2, 280, 12, 2, 0xFDF088, 2, 1.40F, 2, Trait.CONDUCTIVE),
        CHIRAL("chiral_catalyst", "Chiral", 3, 875, 10, 5, 0xA598FF, 2, 1.20F, 2, Trait.MENDING),
        APEX("apex_core", "Apex", 4, 2100, 14, 7, 0xF6859E, 3, 1.30F, 1, Trait.MENDING),
        BLAZE("minecraft:blaze_rod", "Blaze", 2, 240, 7, 2, 0xF2A33A, 2, 1.25F, 2, Trait.IGNITING),
        FIBER("minecraft:short_grass", "Grass", 0, 30, 0, 0, 0x6FAE3E, 1, 1.00F, 1, Trait.LIGHT, "minecraft:tall_grass", "minecraft:fern", "minecraft:vine", "minecraft:string"),
        OBSIDIAN("minecraft:obsidian", "Obsidian", 3, 1100, 7, 6, 0x3B2A5A, 8, 0.75F, 3, Trait.HEAVY, "minecraft:crying_obsidian"),
        PRISMARINE("minecraft:prismarine_shard", "Prismarine", 2, 330, 8, 3, 0x6BBFA8, 3, 1.15F, 2, Trait.SHARP, "minecraft:prismarine_crystals"),
        SLIME("minecraft:slime_ball", "Slime", 0, 140, 1, 2, 0x86D96A, 1, 0.90F, 1, Trait.INSULATED);

        public final String id, name;
        /**
         * edge feeds attack and mining, armor feeds armor points, color tints the item name and
         * armor dye, and tier picks the required station level, drop tier and armor toughness.
         */
        public final int tier, durability, edge, armor, color, weight, repairCost;
        public final float speed;
        public final Trait trait;
        public final List<String> aliases;
        Material(String id, String name, int tier, int durability, int edge, int armor,
                 int color, int weight, float speed, int repairCost, Trait trait, String... aliases) {
            this.id = id; this.name = name; this.tier = tier; this.durability = durability; this.edge = edge; this.armor = armor;
            this.color = color; this.weight = weight; this.speed = speed; this.repairCost = repairCost; this.trait = trait;
            // List.of makes an unmodifiable list, so aliases cannot be changed after the enum is
            // built.
            this.aliases = List.of(aliases);
        }

        /** Name components when this material is chosen for the head and, separately, the handle. */
        public String adjective() {
            // Materials not listed use their display name, e.g. IRON gives Iron and WOOD gives
            // Wooden.
            return switch (this) {
                case WOOD -> "Wooden"; case GOLD -> "Golden"; case LATEX -> "Rubber";
                case MEMBRANE -> "Polymer"; case FLUX -> "Charged"; case BLAZE -> "Blazed";
                case FIBER -> "Grassy"; case SLIME -> "Slimy"; default -> name;
            };
        }

        /** Visual style group of the material: 0 natural, 1 metal, 2 gem, 3 flexible. */
        public int style() {
            // Metal is the default group: COPPER, IRON, GOLD, NETHERITE, CARBON, FLUX and BLAZE
            // all fall through to 1.
            return switch (this) {
                case FLINT, WOOD, BONE, STONE, FIBER, OBSIDIAN -> 0;
                case LEATHER, LATEX, MEMBRANE, SLIME -> 3;
                case QUARTZ, AMETHYST, DIAMOND, CHIRAL, APEX, PRISMARINE -> 2;
                default -> 1;
            };
        }

        /**
         * Returns the raw material a stack counts as, or null if it matches none.
         */
        public static Material find(ItemStack stack) {
            // Shaped parts are rejected so a part placed in a raw-material slot is never read as
            // its own material.
            if (stack.isEmpty() || stack.getItem() instanceof PartItem) return null;
            // The plank tag is matched before any id, so every plank type counts as WOOD.
            if (stack.is(ItemTags.PLANKS)) return WOOD;
            // Every canonical id is tried before any alias, so a canonical id wins over another
            // material's alias for the same item.
            for (Material material : values()) if (stack.is(Chemistry.item(material.id))) return material;
            for (Material material : values()) {
                for (String alias : material.aliases) {
                    // Tag aliases are skipped here; only plain item ids are matched.
                    if (!alias.startsWith("#") && stack.is(Chemistry.item(alias))) return material;
                }
            }
            return null;
        }

        /**
         * Turns a stored token back into a material; -1 (an empty slot) or any out-of-range
         * ordinal gives null.
         */
        public static Material at(int ordinal) { return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null; }
        public static Material named(String name) {
            // Matches the display name exactly and with case, as lore lines show it, not the enum
            // constant name.
            for (Material material : values()) if (material.name.equals(name)) return material;
            return null;
        }
    }

    /**
     * mining is the tool's block speed, attack and attackSpeed are mainhand modifier values, armor
     * and toughness are zero for non-armor, and soft sets two durability lost per mined block.
     */
    public record Stats(int durability, float mining, float attack, float attackSpeed, float armor, float toughness,
                        float weight, int repairCost, boolean soft, Set<Trait> traits) {}

    public static boolean isHatchet(ItemStack stack) { return isBlueprint(stack, Blueprint.HATCHET); }
    public static boolean isBlueprint(ItemStack stack, Blueprint blueprint) { return pattern(stack) == blueprint; }

    /**
     * A stored lab_pattern wins; only stacks without one fall back to matching the registered gear
     * items.
     */
    public static Blueprint pattern(ItemStack stack) {
        if (stack.isEmpty()) return null;
        // A missing key reads back as an empty string from CompoundTag, which sends the lookup to
        // the fallback loop.
        String id = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe().getString("lab_pattern");
        if (!id.isEmpty()) {
            // An unknown stored name gives null at once and does not try the item fallback.
            try { return Blueprint.valueOf(id); } catch (IllegalArgumentException ignored) { return null; }
        }
        /* Without a stored pattern, gear is identified by its registered item. */
        for (var entry : ModularItems.GEAR.entrySet()) if (stack.is(entry.getValue().get())) return entry.getKey();
        return null;
    }

    public static boolean fabricated(ItemStack stack) {
        Blueprint pattern = pattern(stack);
        // Devices and the workstation have patterns too but are not gear, so they are not
        // fabricated here.
        return pattern != null && pattern.gear();
    }

    /** True for fabricated gear that is not on its blueprint's current item. */
    public static boolean legacy(ItemStack stack) {
        Blueprint pattern = pattern(stack);
        // convert moves such stacks onto the current item.
        return pattern != null && pattern.gear() && !stack.is(ModularItems.item(pattern));
    }

    /** Rust stage 0..3; works on any item. */
    public static int rust(ItemStack stack) {
        // Items without custom data read as stage 0, and a stored value outside 0..MAX_RUST is
        // clamped on read.
        return stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA) ? 0
                : Math.clamp(stack.get(DataComponents.CUSTOM_DATA).getUnsafe().getInt("lab_rust"), 0, Hardship.MAX_RUST);
    }

    public static void setRust(ItemStack stack, int stage) {
        // The stage is clamped the same way as on read, so rust never stores an out-of-range
        // value.
        int value = Math.clamp(stage, 0, Hardship.MAX_RUST);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> {
            // Stage 0 removes the key instead of storing zero, so unrusted items carry no rust
            // entry.
            if (value == 0) data.remove("lab_rust"); else data.putInt("lab_rust", value);
        });
    }

    /** Sand or red sand scrubs one rust stage off gear. */
    static boolean scrubber(ItemStack stack) {
        return stack.is(Items.SAND) || stack.is(Items.RED_SAND);
    }

    public static boolean isBroken(ItemStack stack) {
        // A missing flag reads as false, so gear counts as broken only after markBroken.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe().getBoolean("lab_broken");
    }

    /** Workstations level by experience on a square-root curve, capped at 50. */
    public static int level(int experience) { return Math.min(50, 1 + (int) Math.sqrt(Math.max(0, experience) / 10.0)); }

    /** Minimum workstation level for working a material, by its tier. */
    public static int materialLevel(Material material) {
        // Tier 0 and any unlisted tier need level 1; e.g. DIAMOND (tier 3) needs level 7 and
        // NETHERITE (tier 4) needs level 10.
        return switch (material.tier) { case 1 -> 2; case 2 -> 4; case 3 -> 7; case 4 -> 10; default -> 1; };
    }

    public static ItemStack makePart(Part part, Material material, int count) {
        // The material is stored by enum constant name and read back by partMaterial with valueOf,
        // so renaming a constant orphans existing parts.
        ItemStack stack = new ItemStack(ModularItems.part(part), count);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("lab_material", material.name()));
        return stack;
    }

    public static Part partType(ItemStack stack) {
        // Non-part items, including empty stacks, give null.
        return stack.getItem() instanceof PartItem item ? item.part : null;
    }

    public static Material partMaterial(ItemStack stack) {
        // Checking the part type first means raw items carrying a lab_material key are ignored.
        if (partType(stack) == null) return null;
        String id = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe().getString("lab_material");
        // A missing or unknown stored name gives null instead of throwing.
        try { return id.isEmpty() ? null : Material.valueOf(id); } catch (IllegalArgumentException ignored) { return null; }
    }

    /** Shapes one part from a known material when enough of it is supplied. */
    public static ItemStack buildPart(Part part, ItemStack material) {
        Material found = Material.find(material);
        // Only checks that the stack holds at least the part's cost; the material stack is left
        // unchanged here.
        if (found == null || material.getCount() < part.cost) return ItemStack.EMPTY;
        return makePart(part, found, 1);
    }

    /**
     * Material a blueprint slot accepts: the head, handle/straps and binding slots need shaped parts,
     * later slots take raw materials.
     */
    static Material slotMaterial(Blueprint pattern, int slot, ItemStack stack) {
        // Empty stacks never supply a material, which assemble treats as an empty slot.
        if (stack.isEmpty()) return null;
        // The head slot needs the blueprint's own head part in at least plates() count, e.g. a
        // Chestplate needs four plating parts stacked together.
        if (slot == 0) return partType(stack) == pattern.head && stack.getCount() >= pattern.plates()
                ? partMaterial(stack) : null;
        // Slot 1 takes a binding for armor (straps) and a handle for tools; any other part type
        // gives null.
        if (slot == 1) return partType(stack) == (pattern.armor() ? Part.BINDING : Part.HANDLE) ? partMaterial(stack) : null;
        // Tools need a binding part in slot 2; armor's slot 2 (trim) falls through to raw material
        // like every later slot.
        if (slot == 2 && !pattern.armor()) return partType(stack) == Part.BINDING ? partMaterial(stack) : null;
        // find rejects shaped parts, so later slots accept only raw materials.
        return Material.find(stack);
    }

    /** The minimum workstation level a fabrication attempt needs, raised by the materials used. */
    public static int requiredLevel(Blueprint pattern, List<ItemStack> stacks, int slots) {
        // Starts from a per-blueprint base and raises it to the highest materialLevel among
        // counted slots; e.g. a Pickaxe with a diamond head part needs level 7.
        int required = switch (pattern) {
            case WRENCH -> 2;
            case BLASTER -> 4;
            case BLINK, ANCHOR -> 6;
            case HARNESS -> 8;
            case IMPLANT -> 10;
            default -> 1;
        };
        // Stops at the shorter of the declared slot count and the supplied list, so a short list
        // never overruns.
        for (int slot = 0; slot < Math.min(slots, stacks.size()); slot++) {
            // Devices only count their extra infusion slots, not their fixed ingredients
            if (!pattern.gear() && slot < pattern.slots()) continue;
            // Gear uses slotMaterial, so a stack of the wrong part type raises nothing; device
            // infusion slots use raw find.
            Material material = pattern.gear() ? slotMaterial(pattern, slot, stacks.get(slot)) : Material.find(stacks.get(slot));
            if (material != null) required = Math.max(required, materialLevel(material));
        }
        return required;
    }

    public static String partLabel(Blueprint pattern, int slot) {
        // Both label lists have five entries, so gear slots must be 0..4 or List.get throws.
        if (pattern.armor()) return List.of("Plating", "Straps", "Trim", "Infusion", "Catalyst").get(slot);
        if (pattern.gear()) return List.of(pattern.head.label, "Handle", "Binding", "Infusion", "Catalyst").get(slot);
        // Device recipe slots are named after their fixed ingredient; any slot past them is an
        // infusion slot.
        return slot < pattern.slots() ? Chemistry.name(pattern.parts[slot + 1]) : "Infuse";
    }

    /** Structured parts survive reloads; old lore-only tools are read back from their lore lines. */
    public static int[] parts(ItemStack stack) {
        // Stored arrays are returned as written by build, whose length equals the ingredient limit
        // at assembly.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        if (data.contains("lab_parts")) return data.getIntArray("lab_parts");
        // Lore parsing always yields five slots, each -1 until a line fills it.
        int[] parts = { -1, -1, -1, -1, -1 };
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) for (Component line : lore.lines()) {
            // A line must split into exactly two cells around the separator, e.g. Core  /  Iron
            // gives slot 0 = IRON's ordinal.
            String[] cells = line.getString().split("  /  ");
            if (cells.length != 2) continue;
            // Unknown labels give -1 and the line is skipped along with lines naming an unknown
            // material.
            int slot = List.of("Core", "Binding", "Edge", "Infusion", "Catalyst").indexOf(cells[0].trim());
            Material material = Material.named(cells[1].trim());
            if (slot >= 0 && material != null) parts[slot] = material.ordinal();
        }
        return parts;
    }

    /** Stats are global-material property sums. Slot roles decide which values count, so both paths share balance. */
    public static Stats stats(Blueprint pattern, int[] tokens, int precision) {
        // Token 0 is the core and token 1 the binding; a missing or invalid token in either role
        // becomes WOOD.
        Material core = Material.at(tokens[0]);
        Material binding = tokens.length > 1 ? Material.at(tokens[1]) : null;
        if (core == null) core = Material.WOOD;
        if (binding == null) binding = Material.WOOD;
        // Flint core and wood binding give durability 85 + 45/3 = 100, attack 3 + 0 = 3, armor 1,
        // weight 2 + 0.5 = 2.5, speed 0.7 + 0.27 = 0.97.
        double durability = core.durability + binding.durability / 3.0;
        double attack = core.edge + binding.edge * 0.24;
        double armor = core.armor + binding.armor * 0.35;
        double weight = core.weight + binding.weight * 0.50;
        double speed = core.speed * 0.70 + binding.speed * 0.30;
        Set<Trait> traits = EnumSet.noneOf(Trait.class);
        // EnumSet holds each trait once, so two Sharp materials still give one SHARP.
        traits.add(core.trait); traits.add(binding.trait);

        // Each extra slot adds durability divided by its slot number plus one: slot 2 adds a
        // third, slot 3 a quarter, slot 4 a fifth.
        for (int slot = 2; slot < tokens.length; slot++) {
            Material material = Material.at(tokens[slot]);
            if (material == null) continue;
            // Later slots add a shrinking share of their durability
            durability += (double) material.durability / (slot + 1);
            // The first extra slot counts edge at 0.52 and later slots at 0.28, while armor and
            // weight use the same share in every extra slot.
            attack += material.edge * (slot == 2 ? 0.52 : 0.28);
            armor += material.armor * 0.28;
            weight += material.weight * 0.30;
            traits.add(material.trait);
        }
        traits.remove(Trait.NONE);
        // Precision only scales durability, by 5% per level above 1: precision 0 or 1 leaves it,
        // precision 3 multiplies by 1.1.
        durability *= 1.0 + 0.05 * Math.max(0, precision - 1);
        // Any Light material anywhere in the gear cuts the whole weight; flint and wood 2.5
        // becomes 1.75.
        if (traits.contains(Trait.LIGHT)) weight *= 0.7;

        // Swords start at 3.5, hatchets 2.8, wrenches 2.0 and every other blueprint 1.2, before
        // adding 36% of the summed edge.
        double base = pattern == Blueprint.SWORD ? 3.5 : pattern == Blueprint.HATCHET ? 2.8 : pattern == Blueprint.WRENCH ? 2.0 : 1.2;
        // The flint-and-wood hatchet gets 2.8 + 3 × 0.36 = 3.88 attack.
        double finalAttack = base + attack * 0.36;
        // Heavy multiplies after the base is added, so it also scales the blueprint base.
        if (traits.contains(Trait.HEAVY)) finalAttack *= 1.15;
        // Attack speed is a modifier added to the player's base; the flint-and-wood hatchet gets
        // -2.9 + 0.25 = -2.65 from Light.
        double finalSpeed = (pattern == Blueprint.KNIFE ? -1.6 : pattern == Blueprint.HATCHET ? -2.9 : pattern == Blueprint.WRENCH ? -2.6 : -2.5) + (traits.contains(Trait.LIGHT) ? 0.25 : 0);
        float pieceWeight = pattern == Blueprint.VEST ? 1.25F : pattern == Blueprint.LEGGINGS ? 0.95F : 0.58F;
        // Armor weight scales by the piece factor plus 0.20, e.g. an iron Chestplate with leather
        // straps weighs (4 + 0.5) × 1.45 = 6.525.
        if (pattern.armor()) weight *= pieceWeight + 0.20;
        // Mining is at least 2 × speed, so the hatchet mines at 3 × 0.97 = 2.91. Weight rounds to
        // one decimal (1.75 stores 1.8). Armor is at least 1, e.g. iron and leather on a
        // Chestplate give 3.7 × 1.25 = 4.625 armor and tier 2 × 0.55 = 1.1 toughness.
        return new Stats((int) durability, (float) (Math.max(2, attack) * speed), (float) finalAttack,
                (float) finalSpeed, pattern.armor() ? (float) Math.max(1.0, armor * pieceWeight) : 0,
                pattern.armor() ? core.tier * 0.55F : 0, (float) (Math.round(weight * 10.0) / 10.0),
                core.repairCost, traits.contains(Trait.SOFT), traits);
    }

    /** Assemble a modular recipe, or create an impromptu tool from one flint and one stick. */
    public static ItemStack assemble(Blueprint pattern, List<ItemStack> sources, int ingredientLimit, boolean allowFieldTool) {
        // Field assembly defaults to precision 0 and station assembly to 1; both scale durability
        // the same under stats.
        return assemble(pattern, sources, ingredientLimit, allowFieldTool, allowFieldTool ? 0 : 1);
    }

    public static ItemStack assemble(Blueprint pattern, List<ItemStack> sources, int ingredientLimit, boolean allowFieldTool,
                                     int precision) {
        // A recipe needing more slots than the caller offers is refused before any slot is read.
        if (pattern.slots() > ingredientLimit) return ItemStack.EMPTY;
        if (!pattern.gear()) {
            for (int slot = 0; slot < pattern.slots(); slot++) {
                // Each recipe slot must hold exactly its listed item, and the workstation's second
                // slot needs two of it, per ingredientCount.
                if (!sources.get(slot).is(Chemistry.item(pattern.parts[slot + 1])) || sources.get(slot).getCount() < ingredientCount(pattern, slot))
                    return ItemStack.EMPTY;
            }
            ItemStack result = new ItemStack(Chemistry.item(pattern.parts[0]));
            /* Materials placed past the recipe slots tune the device; the total is stored as lab_tuning
               and listed in the lore. */
            List<Component> lore = new ArrayList<>();
            int tuning = 0;
            // Every non-empty slot past the recipe slots must be a known material, and the
            // workstation accepts none at all, so one bad infusion refuses the whole craft.
            for (int slot = pattern.slots(); slot < ingredientLimit; slot++) {
                if (sources.get(slot).isEmpty()) continue;
                Material infusion = Material.find(sources.get(slot));
                if (infusion == null || pattern == Blueprint.STATION) return ItemStack.EMPTY;
                // Each infusion adds its tier, at least 1, plus 1 if Conductive; e.g. a flux cell
                // (tier 2, Conductive) adds 3 and a stick adds 1.
                tuning += Math.max(1, infusion.tier) + (infusion.trait == Trait.CONDUCTIVE ? 1 : 0);
                lore.add(Component.literal("Infusion  /  " + infusion.name).withStyle(ChatFormatting.AQUA));
            }
            if (tuning > 0) {
                final int total = tuning;
                CustomData.update(DataComponents.CUSTOM_DATA, result, data -> data.putInt("lab_tuning", total));
                lore.add(Component.literal("Tuning +" + total + "  /  Faster recharge").withStyle(ChatFormatting.GRAY));
                // Lore is only set when some tuning was added, so an uninfused device keeps its
                // default lore.
                result.set(DataComponents.LORE, new ItemLore(lore));
            }
            return result;
        }
        // Tokens start at -1, so empty optional slots stay empty in the stored parts and in stats.
        int[] tokens = new int[ingredientLimit];
        Arrays.fill(tokens, -1);
        // A field tool needs flint in slot 0, a stick in slot 1 and every other offered slot
        // empty; subList expects at least two slots in the list.
        boolean shaping = allowFieldTool
                && sources.getFirst().is(Items.FLINT) && sources.get(1).is(Items.STICK)
                && sources.subList(2, ingredientLimit).stream().allMatch(ItemStack::isEmpty);
        // With only two field slots, anything other than the flint-and-stick shape is refused
        // instead of falling through to part slots.
        if (allowFieldTool && ingredientLimit == 2 && !shaping) return ItemStack.EMPTY;
        if (shaping) {
            // Armor cannot be shaped from flint and stick; any tool blueprint can, always as a
            // flint core with a wood handle.
            if (pattern.armor()) return ItemStack.EMPTY;
            tokens[0] = Material.FLINT.ordinal();
            tokens[1] = Material.WOOD.ordinal();
        } else {
            for (int slot = 0; slot < ingredientLimit; slot++) {
                ItemStack source = sources.get(slot);
                // The two part slots are required, while later empty slots are skipped and stay
                // -1.
                if (source.isEmpty()) { if (slot < 2) return ItemStack.EMPTY; continue; }
                Material material = slotMaterial(pattern, slot, source);
                if (material == null) return ItemStack.EMPTY;
                tokens[slot] = material.ordinal();
            }
        }
        // New gear starts with no wear and no repairs.
        return build(pattern, tokens, precision, 0, 0);
    }

    /**
     * Turns tokens into a finished stack; wear is the damage to apply and repairs the count stored
     * as lab_repairs.
     */
    static ItemStack build(Blueprint pattern, int[] tokens, int precision, int wear, int repairs) {
        Material core = Material.at(tokens[0]);
        if (core == null) core = Material.WOOD;
        Stats stats = stats(pattern, tokens, precision);
        ItemStack result = new ItemStack(ModularItems.item(pattern));
        List<Component> lore = new ArrayList<>();
        for (int slot = 0; slot < tokens.length; slot++) {
            Material material = Material.at(tokens[slot]);
            if (material != null) lore.add(Component.literal(partLabel(pattern, slot) + "  /  " + material.name).withStyle(ChatFormatting.GRAY));
        }
        // Max damage is set before setDamageValue so the clamp below reads the new maximum;
        // durability never drops below 2.
        result.set(DataComponents.MAX_DAMAGE, Math.max(2, stats.durability()));
        result.set(DataComponents.CUSTOM_NAME, Component.literal(displayName(pattern, tokens)).withColor(core.color)
                .withStyle(style -> style.withItalic(false)));
        result.set(DataComponents.LORE, new ItemLore(lore));
        CustomData.update(DataComponents.CUSTOM_DATA, result, data -> {
            data.putString("lab_pattern", pattern.name());
            // These tokens are what parts() returns later, so convert, repair and salvage rebuild
            // the same gear.
            data.putIntArray("lab_parts", tokens);
            data.putFloat("lab_weight", stats.weight());
            data.putInt("lab_precision", precision);
            // The repair key is only written when non-zero; a missing key reads back as 0.
            if (repairs > 0) data.putInt("lab_repairs", repairs);
        });
        if (stats.traits().contains(Trait.FIREPROOF)) result.set(DataComponents.FIRE_RESISTANT, net.minecraft.util.Unit.INSTANCE);
        // Armor is dyed with the core colour as well as having its name tinted.
        if (pattern.armor()) result.set(DataComponents.DYED_COLOR, new DyedItemColor(core.color, false));
        // Stats are applied before the wear check so markBroken can overwrite the tool rules and
        // modifiers set here.
        applyStats(result, pattern, stats, core);
        // Wear is clamped so damage stays within 0..max-1 and the stack itself never reaches max
        // damage.
        result.setDamageValue(Math.clamp(wear, 0, result.getMaxDamage() - 1));
        // Gear left at max-1 or more is marked broken rather than being allowed to reach zero
        // durability.
        if (result.getDamageValue() >= result.getMaxDamage() - 1) markBroken(result);
        return result;
    }

    /**
     * A gold core with a blaze handle on a Hatchet gives Golden Blazed Hatchet; a flint core with
     * a wood handle gives Flint Hatchet.
     */
    public static String displayName(Blueprint pattern, int[] tokens) {
        Material core = Material.at(tokens[0]), handle = tokens.length > 1 ? Material.at(tokens[1]) : null;
        if (core == null) core = Material.WOOD;
        String name = core.adjective();
        /* A wooden handle, or one matching the core, is not named; armor never names its straps. */
        if (handle != null && handle != core && handle != Material.WOOD && !pattern.armor()) name += " " + handle.adjective();
        return name + " " + pattern.label;
    }

    private static void applyStats(ItemStack result, Blueprint pattern, Stats stats, Material core) {
        if (pattern.armor()) {
            // Boots and any other armor blueprint fall to the feet slot.
            EquipmentSlotGroup slot = switch (pattern) { case HELMET -> EquipmentSlotGroup.HEAD; case VEST -> EquipmentSlotGroup.CHEST;
                case LEGGINGS -> EquipmentSlotGroup.LEGS; default -> EquipmentSlotGroup.FEET; };
            // The modifier ids include the blueprint ordinal, so each armor piece carries its own
            // ids for armor and toughness.
            result.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(QualeVex.id("armor_" + pattern.ordinal()), stats.armor(), AttributeModifier.Operation.ADD_VALUE), slot)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(QualeVex.id("tough_" + pattern.ordinal()), stats.toughness(), AttributeModifier.Operation.ADD_VALUE), slot).build());
            return;
        }
        /* The core's tier picks the vanilla tier that decides which blocks drop. */
        Tiers vanilla = switch (core.tier) { case 1 -> Tiers.STONE; case 2 -> Tiers.IRON; case 3 -> Tiers.DIAMOND; case 4 -> Tiers.NETHERITE; default -> Tiers.WOOD; };
        // Soft materials make every mined block cost two durability, except where a blueprint case
        // below sets its own value.
        int damagePerBlock = stats.soft() ? 2 : 1;
        float mining = stats.mining();
        List<Tool.Rule> rules = new ArrayList<>();
        // Tier 0 and any unlisted tier map to the wood tier; e.g. an iron core (tier 2) drops what
        // an iron tool would.
        switch (pattern) {
            /* Blades cut cobwebs and sword-efficient blocks, but wear twice as fast per block. */
            case KNIFE, SWORD -> {
                rules.add(Tool.Rule.minesAndDrops(List.of(net.minecraft.world.level.block.Blocks.COBWEB), 15.0F));
                rules.add(Tool.Rule.overrideSpeed(BlockTags.SWORD_EFFICIENT, 1.5F));
                // This replaces the Soft value, so blades always lose two durability per block.
                damagePerBlock = 2;
            }
            case WRENCH -> {
                /* The wrench only mines blocks in the mod's wrench tag. */
                rules.add(Tool.Rule.minesAndDrops(LabBlocks.MINEABLE_WITH_WRENCH, mining));
            }
            // The saw gets no block rules and always one durability per block, so it mines every
            // block at the default speed of 1.0.
            case SAW -> damagePerBlock = 1;
            default -> {
                // Hatchet, Hoe, Mattock and Pickaxe reach this branch; the inner default gives the
                // pickaxe tag.
                TagKey<net.minecraft.world.level.block.Block> tag = switch (pattern) {
                    case HATCHET -> BlockTags.MINEABLE_WITH_AXE; case HOE -> BlockTags.MINEABLE_WITH_HOE;
                    case MATTOCK -> BlockTags.MINEABLE_WITH_SHOVEL; default -> BlockTags.MINEABLE_WITH_PICKAXE; };
                /* Blocks above the tier drop nothing; the rest of the tag mines at the tool's speed. */
                rules.add(Tool.Rule.deniesDrops(vanilla.getIncorrectBlocksForDrops()));
                // Tool rules are checked in order, so the denial rule before this one wins for
                // blocks above the tool's tier.
                rules.add(Tool.Rule.minesAndDrops(tag, mining));
                // The mattock also works hoe blocks at 80% of its mining speed, after its shovel
                // tag.
                if (pattern == Blueprint.MATTOCK) rules.add(Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_HOE, mining * 0.8F));
            }
        }
        // Blocks no rule matches mine at 1.0, and damagePerBlock is what each mined block costs.
        result.set(DataComponents.TOOL, new Tool(rules, 1.0F, damagePerBlock));
        // Fixed ids are used for tools, and both modifiers only apply in the main hand.
        result.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(QualeVex.id("fabricated_damage"), stats.attack(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(QualeVex.id("fabricated_swing"), stats.attackSpeed(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND).build());
    }

    /** Keeps the item for repair and salvage, but strips its mining rules and attribute bonuses. */
    static void markBroken(ItemStack stack) {
        // The flag makes isBroken true, and has then reports no traits for this stack.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putBoolean("lab_broken", true));
        // An empty rule list with zero damage per block leaves the item unable to mine anything
        // faster and stops further wear from mining.
        stack.set(DataComponents.TOOL, new Tool(List.of(), 1.0F, 0));
        Blueprint pattern = pattern(stack);
        // Broken armor gets its placeholder in the armor group; everything else in the main hand.
        EquipmentSlotGroup slot = pattern != null && pattern.armor() ? EquipmentSlotGroup.ARMOR : EquipmentSlotGroup.MAINHAND;
        // Replaces all modifiers set by applyStats with one zero-value armor modifier, so the
        // stack grants no armor, attack or swing bonus.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder().add(Attributes.ARMOR,
                new AttributeModifier(QualeVex.id("broken"), 0.0, AttributeModifier.Operation.ADD_VALUE), slot).build());
    }

    /**
     * Rebuilds fabricated gear from its stored parts on the current item. Damage is carried over as a
     * fraction of the maximum, and enchantments are kept.
     */
    public static ItemStack convert(ItemStack stack) {
        // Non-gear stacks and stacks with no pattern are returned unchanged.
        Blueprint pattern = pattern(stack);
        if (pattern == null || !pattern.gear()) return stack;
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        // Gear saved without precision is rebuilt at precision 1.
        int precision = data.contains("lab_precision") ? data.getInt("lab_precision") : 1;
        int[] parts = parts(stack);
        if (Material.at(parts[0]) == null) return stack; // unresolvable: leave the item unchanged
        // Rebuilt with no wear; the old damage ratio is applied below, and the repair count is
        // kept.
        ItemStack converted = build(pattern, parts, precision, 0, data.getInt("lab_repairs"));
        // A stack without a usable maximum counts as unworn.
        double worn = stack.getMaxDamage() <= 0 ? 0.0 : (double) stack.getDamageValue() / stack.getMaxDamage();
        // E.g. 50 damage of 100 on a new maximum of 200 gives 100 damage, capped at max-2 so
        // conversion never leaves gear broken.
        converted.setDamageValue(Math.min(converted.getMaxDamage() - 2, (int) Math.round(worn * converted.getMaxDamage())));
        // Enchantments are copied over; the name, lore and stats come fresh from build.
        if (stack.has(DataComponents.ENCHANTMENTS)) converted.set(DataComponents.ENCHANTMENTS, stack.get(DataComponents.ENCHANTMENTS));
        return converted;
    }

    /** Scrub or repair one matching tool. Sand removes one rust stage; core material restores wear. */
    public static ItemStack repair(ItemStack target, ItemStack ingredient, boolean fieldForge) {
        // Sand takes priority: it only ever lowers rust by one stage and never restores
        // durability.
        if (scrubber(ingredient)) {
            // Unrusted items give no result, so sand is not spent on them.
            if (rust(target) == 0) return ItemStack.EMPTY;
            // The result is a single item even if the target was a stack.
            ItemStack scrubbed = target.copyWithCount(1);
            setRust(scrubbed, rust(target) - 1);
            return scrubbed;
        }
        Blueprint pattern = pattern(target);
        // Only worn gear can be repaired; undamaged gear gives no result.
        if (pattern == null || !pattern.gear() || target.getDamageValue() == 0) return ItemStack.EMPTY;
        int[] parts = parts(target);
        Material core = Material.at(parts[0]);
        // The ingredient must be the core material itself (aliases count) and hold at least the
        // current repair cost.
        if (core == null || Material.find(ingredient) != core || ingredient.getCount() < repairCost(target, ingredient)) return ItemStack.EMPTY;
        CompoundTag data = target.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        int repairs = data.getInt("lab_repairs");
        int precision = data.contains("lab_precision") ? data.getInt("lab_precision") : 1;
        int maximum = target.getMaxDamage();
        /* Workstation repairs shrink the maximum durability; field repairs keep it and restore more. */
        int repairedMaximum = fieldForge ? maximum : Math.max(2, (int) Math.round(maximum * (1.0 - Balance.repairFatigue())));
        // Field repairs restore 1.5 times the base fraction of the old maximum.
        double fraction = Balance.repairFraction() * (fieldForge ? 1.5 : 1.0);
        int restored = (int) Math.round(maximum * fraction);
        // Damage is clamped to at most the new maximum minus 2, so a repair always leaves the item
        // above the broken threshold.
        int damage = Math.clamp(target.getDamageValue() - restored, 0, repairedMaximum - 2);
        // Rebuilding also clears the broken flag and restores tool rules, then the shrunken
        // maximum and new damage replace build's values.
        ItemStack fixed = build(pattern, parts, precision, 0, repairs + 1);
        fixed.set(DataComponents.MAX_DAMAGE, repairedMaximum);
        fixed.setDamageValue(damage);
        if (target.has(DataComponents.ENCHANTMENTS)) fixed.set(DataComponents.ENCHANTMENTS, target.get(DataComponents.ENCHANTMENTS));
        // A custom name on the target replaces the one build generated, so renamed gear keeps its
        // name.
        if (target.has(DataComponents.CUSTOM_NAME)) fixed.set(DataComponents.CUSTOM_NAME, target.get(DataComponents.CUSTOM_NAME));
        if (rust(target) > 0) setRust(fixed, rust(target));  // repairing does not remove rust
        return fixed;
    }

    /** Scrubbing costs one sand; repairing costs core material. */
    public static int repairCost(ItemStack target, ItemStack ingredient) {
        return scrubber(ingredient) ? 1 : repairCost(target);
    }

    public static int repairCost(ItemStack target) {
        Material core = Material.at(parts(target)[0]);
        if (core == null) return 1;
        CompoundTag data = target.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        /* Every third earlier repair adds one to the cost. */
        int strain = data.getInt("lab_repairs") / 3;
        // Core cost plus one per three past repairs, e.g. flint (cost 1) after four repairs costs
        // 1 + 4/3 = 2.
        return core.repairCost + strain;
    }

    /** Disassembly reverses fabrication; worn gear returns fewer parts unless salvaged by an expert. */
    public static List<ItemStack> salvage(ItemStack target, boolean expertSalvage) {
        // Non-gear stacks give an empty list.
        Blueprint pattern = pattern(target);
        if (pattern == null || !pattern.gear()) return List.of();
        int[] parts = parts(target);
        // Health is the remaining durability fraction, e.g. 30 damage of 100 gives 0.7, which
        // returns slots 0 and 1 but not later slots.
        double health = target.getMaxDamage() <= 0 ? 1.0 : 1.0 - (double) target.getDamageValue() / target.getMaxDamage();
        // Broken gear counts as zero health, so only expert salvage gets anything but the stick
        // back.
        if (isBroken(target)) health = 0.0;
        List<ItemStack> returned = new ArrayList<>();
        for (int slot = 0; slot < parts.length; slot++) {
            Material material = Material.at(parts[slot]);
            if (material == null) continue;
            /* Later slots need the gear in better condition to come back. */
            boolean recovered = expertSalvage || (slot == 0 && health >= 0.25) || (slot == 1 && health >= 0.6)
                    || (slot >= 2 && health >= 0.85);
            if (!recovered) continue;
            // Head slots return as shaped parts, in the blueprint's plates() count.
            if (slot == 0) returned.add(makePart(pattern.head, material, pattern.plates()));
            else if (slot == 1) returned.add(makePart(pattern.armor() ? Part.BINDING : Part.HANDLE, material, 1));
            else if (slot == 2 && !pattern.armor()) returned.add(makePart(Part.BINDING, material, 1));
            else returned.add(new ItemStack(Chemistry.item(material.id)));
        }
        // A single stick is returned when no slot was recovered, so salvage never yields nothing.
        if (returned.isEmpty()) returned.add(new ItemStack(Items.STICK));
        return returned;
    }

    public static float weight(ItemStack stack) {
        if (!fabricated(stack)) return 0;
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        // The weight stored at build time is preferred.
        if (data.contains("lab_weight")) return data.getFloat("lab_weight");
        // Recomputing at precision 1 matches any stored value, since precision only affects
        // durability.
        return stats(pattern(stack), parts(stack), 1).weight();
    }

    public static boolean has(ItemStack stack, Trait trait) {
        // Broken gear reports no traits, so effects keyed on traits stop until it is repaired.
        if (!fabricated(stack) || isBroken(stack)) return false;
        // Traits come from the stored parts, not from anything written at build time.
        return stats(pattern(stack), parts(stack), 1).traits().contains(trait);
    }

    static int ingredientCount(Blueprint pattern, int slot) {
        // The workstation's second ingredient needs two of the item.
        if (pattern == Blueprint.STATION && slot == 1) return 2;
        // Armor's plating slot needs plates() items, matching slotMaterial's count rule.
        if (pattern.armor() && slot == 0) return pattern.plates();
        return 1;
    }

    static void recordAssembly(ServerPlayer player, ItemStack result, int experience) {
        LabData.edit(player, data -> {
            // Counts every assembly, gear or device.
            data.putInt("forged", data.getInt("forged") + 1);
            // The discovery key joins the item's name with its lore lines, so the same name with
            // different parts counts as a new discovery.
            String name = result.getHoverName().getString() + result.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines();
            LabData.awardDiscovery(data, "forge/" + name, experience, player.level().getGameTime());
        });
        player.level().playSound(null, player.blockPosition(), SoundEvents.SMITHING_TABLE_USE,
                SoundSource.BLOCKS, 0.6F, 1.2F);
        Blueprint pattern = Fabrication.pattern(result);
        if (pattern != null && pattern.gear()) {
            // Gear fires a general trigger and one per blueprint, e.g. assemble_hatchet.
            LabTrigger.fire(player, "assemble");
            LabTrigger.fire(player, "assemble_" + pattern.name().toLowerCase(Locale.ROOT));
            // Counts filled slots from the stored tokens; five filled slots fire the five-part
            // trigger.
            int filled = 0; for (int token : Fabrication.parts(result)) if (token >= 0) filled++;
            if (filled >= 5) LabTrigger.fire(player, "assemble_five");
            // Matches the name displayName gives a gold core with a blaze handle on a Hatchet.
            if (result.getHoverName().getString().equals("Golden Blazed Hatchet")) LabTrigger.fire(player, "golden_blazed");
        }
    }
}
