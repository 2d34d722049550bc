package dev.qualevex;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/**
 * Machine recipes: the fixed chemistry for the crucible, fractionator,
 * reactor, hydroponic and culture machines, plus one regulator run per
 * cartridge.
 */
public final class LabRecipes {
    /**
     * One synthesis run: {@code feedCount} of the feedstock plus
     * {@code reagentCount} of the reagent turn into one batch
     * of {@code outputCount} output in {@code ticks}.
     */
    public record Batch(LabBlocks.Kind machine, String feedstock, int feedCount,
                        String reagent, int reagentCount, String product, int outputCount,
                        int ticks) {

        /** Farms and cultures keep their feedstock between batches. */
        public boolean retainsFeedstock() {
            // Only hydroponic and culture batches return true. Every such recipe in the table
            // outputs its own feedstock, e.g. one carrot plus one pellet gives 6 carrots, so the
            // kept crop or sample can feed the next batch.
            return machine == LabBlocks.Kind.HYDROPONIC
                || machine == LabBlocks.Kind.CULTURE;
        }

        /** Slag and sludge recipes recycle the operation's own waste into
         *  stock. */
        public boolean recycles() {
            // This matches on the feedstock id alone, whatever the machine. A new waste item must
            // be added here and in waste() together.
            return feedstock.equals("slag") || feedstock.equals("chemical_sludge");
        }

        /** Byproduct waste item of this batch type ("" = none). Recycle
         *  batches consume the waste and therefore waste nothing. */
        public String waste() {
            // The recycle check comes first, so the slag-to-iron-nugget crucible batch makes no
            // slag. Without it, a recycle batch would produce the same waste it consumes.
            if (recycles()) return "";
            return switch (machine) {
                case CRUCIBLE -> "slag";
                case FRACTIONATOR, REACTOR -> "chemical_sludge";
                // Hydroponic, culture and every other kind make no waste.
                default -> "";
            };
        }

        /** Per-batch waste probability. */
        public double wasteChance() {
            // This is zero whenever waste() is empty, so recycle batches never roll for waste,
            // even on the crucible.
            if (waste().isEmpty()) return 0;
            // These are chances per finished batch. For example, 0.30 on the crucible averages
            // about 3 slag per 10 batches.
            return switch (machine) {
                case CRUCIBLE -> 0.30;
                case FRACTIONATOR -> 0.25;
                case REACTOR -> 0.35;
                default -> 0;
            };
        }

        /**
         * Counts are minimums, so a larger stack also matches.
         */
        boolean accepts(ItemStack feed, ItemStack catalyst) {
            // A reagentCount of 0 skips the catalyst check entirely, so the empty reagent id of
            // regulator runs is never looked up and the reagent slot may be empty. Recipes that
            // share a feedstock, like the four blank_cartridge reactor runs, differ only by
            // reagent, so this check is what tells them apart.
            return feed.is(Chemistry.item(feedstock)) && feed.getCount() >= feedCount
                && (reagentCount == 0
                    || (catalyst.is(Chemistry.item(reagent))
                        && catalyst.getCount() >= reagentCount));
        }
    }

    /**
     * Fixed chemistry. Hydroponic and culture recipes are the production
     * loop: a crop or sample plus a pellet or agar yields a larger harvest.
     */
    private static final List<Batch> CHEMISTRY = List.of(
        // crucible — first-stage stock from vanilla items
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:coal", 2, "minecraft:iron_ingot", 1, "carbon_plate", 2, 100),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:raw_iron", 2, "minecraft:redstone", 1, "ferrous_salt", 3, 120),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:raw_copper", 3, "minecraft:glowstone_dust", 1, "copper_sulfate", 4, 120),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:gunpowder", 2, "minecraft:glass_bottle", 1, "sulfuric_acid", 2, 100),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:slime_ball", 2, "minecraft:honeycomb", 1, "latex_resin", 4, 100),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:milk_bucket", 1, "minecraft:sugar", 2, "whey_concentrate", 6, 80),
        // fractionator — intermediate assemblies
        new Batch(LabBlocks.Kind.FRACTIONATOR, "latex_resin", 4, "sulfuric_acid", 2, "polymer_membrane", 3, 180),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "ferrous_salt", 4, "copper_sulfate", 4, "neural_substrate", 3, 240),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "whey_concentrate", 4, "minecraft:amethyst_shard", 2, "estrogen", 2, 140),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "whey_concentrate", 2, "minecraft:blaze_powder", 1, "adrenal_serum", 2, 120),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "polymer_membrane", 1, "minecraft:glass", 2, "blank_cartridge", 8, 100),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "carbon_plate", 2, "minecraft:redstone", 6, "flux_cell", 4, 180),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "neural_substrate", 1, "minecraft:quartz", 2, "signal_buffer", 2, 140),
        // reactor — late-stage synthesis and filled cartridges
        new Batch(LabBlocks.Kind.REACTOR, "neural_substrate", 4, "minecraft:ender_pearl", 2, "chiral_catalyst", 2, 320),
        new Batch(LabBlocks.Kind.REACTOR, "chiral_catalyst", 1, "minecraft:fermented_spider_eye", 1, "mirror_enzyme", 3, 180),
        new Batch(LabBlocks.Kind.REACTOR, "chiral_catalyst", 1, "minecraft:blaze_rod", 2, "overclock_cocktail", 3, 220),
        new Batch(LabBlocks.Kind.REACTOR, "blank_cartridge", 4, "adrenal_serum", 1, "hype_cartridge", 4, 100),
        new Batch(LabBlocks.Kind.REACTOR, "blank_cartridge", 4, "estrogen", 1, "comedown_cartridge", 4, 100),
        new Batch(LabBlocks.Kind.REACTOR, "blank_cartridge", 4, "signal_buffer", 1, "filter_cartridge", 4, 100),
        new Batch(LabBlocks.Kind.REACTOR, "blank_cartridge", 4, "mirror_enzyme", 1, "amplifier_cartridge", 4, 100),
        // endgame: apex core from a nether star
        new Batch(LabBlocks.Kind.REACTOR, "chiral_catalyst", 16, "minecraft:nether_star", 1, "apex_core", 1, 800),
        // ----- alternate feedstocks and the production loop -----
        // alternate routes to base stock, plus nutrient pellets, biocoal,
        // heart capsules and culture agar
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:egg", 4, "minecraft:sugar", 2, "whey_concentrate", 4, 120),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:iron_ingot", 3, "minecraft:redstone", 1, "ferrous_salt", 3, 160),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:copper_ingot", 4, "minecraft:glowstone_dust", 1, "copper_sulfate", 4, 160),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:kelp", 4, "minecraft:sugar_cane", 4, "nutrient_pellet", 8, 140),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:rotten_flesh", 4, "minecraft:wheat_seeds", 4, "nutrient_pellet", 6, 120),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:bamboo", 6, "nutrient_pellet", 2, "biocoal", 2, 160),
        new Batch(LabBlocks.Kind.CRUCIBLE, "minecraft:glistering_melon_slice", 2, "copper_sulfate", 2, "heart_capsule", 1, 200),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "nutrient_pellet", 2, "minecraft:slime_ball", 1, "culture_agar", 4, 200),
        // hydroponics: one crop plus one pellet grows a larger harvest
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:wheat_seeds", 1, "nutrient_pellet", 1, "minecraft:wheat", 6, 120),
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:carrot", 1, "nutrient_pellet", 1, "minecraft:carrot", 6, 140),
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:potato", 1, "nutrient_pellet", 1, "minecraft:potato", 6, 140),
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:sugar_cane", 1, "nutrient_pellet", 1, "minecraft:sugar_cane", 6, 120),
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:kelp", 1, "nutrient_pellet", 1, "minecraft:kelp", 6, 100),
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:bamboo", 1, "nutrient_pellet", 1, "minecraft:bamboo", 8, 120),
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:cactus", 1, "nutrient_pellet", 1, "minecraft:cactus", 4, 140),
        new Batch(LabBlocks.Kind.HYDROPONIC, "minecraft:nether_wart", 1, "nutrient_pellet", 1, "minecraft:nether_wart", 4, 200),
        // culture: one sample plus agar multiplies the sample
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:slime_ball", 1, "culture_agar", 1, "minecraft:slime_ball", 4, 200),
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:gunpowder", 1, "culture_agar", 1, "minecraft:gunpowder", 3, 220),
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:egg", 1, "culture_agar", 1, "minecraft:egg", 6, 160),
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:honeycomb", 1, "culture_agar", 1, "minecraft:honeycomb", 4, 220),
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:amethyst_shard", 1, "culture_agar", 1, "minecraft:amethyst_shard", 4, 260),
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:spider_eye", 1, "culture_agar", 1, "minecraft:spider_eye", 3, 200),
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:ender_pearl", 1, "culture_agar", 2, "minecraft:ender_pearl", 2, 320),
        new Batch(LabBlocks.Kind.CULTURE, "minecraft:blaze_rod", 1, "culture_agar", 2, "minecraft:blaze_rod", 2, 380),
        // fractionator: coolant gel from slime and snow
        new Batch(LabBlocks.Kind.FRACTIONATOR, "minecraft:slime_ball", 2, "minecraft:snowball", 4, "coolant_gel", 4, 140),
        // ----- recycling: slag and sludge back into stock -----
        new Batch(LabBlocks.Kind.CRUCIBLE, "slag", 4, "minecraft:sand", 1, "minecraft:iron_nugget", 3, 120),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "chemical_sludge", 4, "minecraft:charcoal", 1, "sulfuric_acid", 2, 160),
        new Batch(LabBlocks.Kind.FRACTIONATOR, "chemical_sludge", 2, "minecraft:bone_meal", 2, "nutrient_pellet", 4, 140),
        // coolant gel from kelp and ice
        new Batch(LabBlocks.Kind.FRACTIONATOR, "minecraft:kelp", 6, "minecraft:ice", 1, "coolant_gel", 2, 160)
    );

    /** Every machine batch: the fixed chemistry plus one regulator run
     *  per cartridge, in key order. */
    public static final List<Batch> ALL = Stream.concat(CHEMISTRY.stream(),
        Chemistry.CARTRIDGES.entrySet().stream()
            .sorted(Map.Entry.comparingByKey())
            .map(e -> new Batch(LabBlocks.Kind.REGULATOR, e.getKey(), 1, "", 0,
                e.getValue().product(), 1, 200))).toList();

    /**
     * Static recipe tables only; never instantiated.
     */
    private LabRecipes() {}
}
