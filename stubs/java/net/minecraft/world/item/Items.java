// Stand-in for the host (not the real game): the vanilla items the mod uses, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Anvil, coal block, glowstone, the lanterns, red sand and other block ids here are plain
     * items that place nothing, unlike the game's block items.
     */
    public static final Item ANVIL = item("anvil", 64);
    public static final Item ARROW = item("arrow", 64);
    public static final Item BLAZE_ROD = item("blaze_rod", 64);
    public static final Item BONE = item("bone", 64);
    public static final Item CHARCOAL = item("charcoal", 64);
    public static final Item COAL = item("coal", 64);
    public static final Item COAL_BLOCK = item("coal_block", 64);
    public static final Item COPPER_INGOT = item("copper_ingot", 64);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item FIRE_CHARGE = item("fire_charge", 64);
    public static final Item FLINT = item("flint", 64);
    public static final Item GLASS_BOTTLE = item("glass_bottle", 64);
    public static final Item GLOWSTONE = item("glowstone", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item IRON_NUGGET = item("iron_nugget", 64);
    public static final Item JACK_O_LANTERN = item("jack_o_lantern", 64);
    public static final Item LEATHER = item("leather", 64);
    public static final Item NETHERITE_SCRAP = item("netherite_scrap", 64);
    public static final Item RABBIT_HIDE = item("rabbit_hide", 64);
    public static final Item RAW_COPPER = item("raw_copper", 64);
    public static final Item RAW_GOLD = item("raw_gold", 64);
    public static final Item RAW_IRON = item("raw_iron", 64);
    public static final Item RED_SAND = item("red_sand", 64);
    public static final Item SEA_LANTERN = item("sea_lantern", 64);
    public static final Item SHROOMLIGHT = item("shroomlight", 64);
    public static final Item SOUL_CAMPFIRE = item("soul_campfire", 64);
    public static final Item SOUL_LANTERN = item("soul_lantern", 64);
    public static final Item STICK = item("stick", 64);
    /**
     * Wheat seeds, carrots, potatoes and both berries plant nothing here; in the game they place
     * their crop, bush or vine.
     */
    public static final Item WHEAT_SEEDS = item("wheat_seeds", 64);
    public static final Item WHEAT = item("wheat", 64);
    public static final Item CLAY_BALL = item("clay_ball", 64);
    /**
     * A plain item here, so the empty bucket cannot scoop up fluids as the game's bucket item
     * does.
     */
    public static final Item BUCKET = item("bucket", 16);
    /**
     * The game's cake is a block item that places the cake block; this one places nothing.
     */
    public static final Item CAKE = item("cake", 1);
    /**
     * Lava bucket is a plain item here and places no lava, unlike the game's bucket item.
     */
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(net.minecraft.world.level.material.Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)
            .component(net.minecraft.core.component.DataComponents.POTION_CONTENTS, net.minecraft.world.item.alchemy.PotionContents.EMPTY)));
    public static final Item CAMPFIRE = register("campfire", new BlockItem(Blocks.CAMPFIRE, new Item.Properties()));
    public static final Item COBBLESTONE = register("cobblestone", new BlockItem(Blocks.COBBLESTONE, new Item.Properties()));
    public static final Item GRAVEL = register("gravel", new BlockItem(Blocks.GRAVEL, new Item.Properties()));
    public static final Item LANTERN = register("lantern", new BlockItem(Blocks.LANTERN, new Item.Properties()));
    public static final Item SAND = register("sand", new BlockItem(Blocks.SAND, new Item.Properties()));
    public static final Item TORCH = register("torch", new StandingAndWallBlockItem(Blocks.TORCH, Blocks.WALL_TORCH, new Item.Properties(), Direction.DOWN));
    public static final Item SOUL_TORCH = register("soul_torch", new StandingAndWallBlockItem(Blocks.SOUL_TORCH, Blocks.SOUL_WALL_TORCH, new Item.Properties(), Direction.DOWN));
    public static final Item APPLE = food("apple", 4, 0.3F, 64);
    public static final Item BAKED_POTATO = food("baked_potato", 5, 0.6F, 64);
    public static final Item BEEF = food("beef", 3, 0.3F, 64);
    public static final Item BEETROOT = food("beetroot", 1, 0.6F, 64);
    /**
     * Stews leave no bowl here; the game's stew foods turn into a bowl when eaten.
     */
    public static final Item BEETROOT_SOUP = food("beetroot_soup", 6, 0.6F, 1);
    public static final Item BREAD = food("bread", 5, 0.6F, 64);
    public static final Item CARROT = food("carrot", 3, 0.6F, 64);
    /**
     * Food effects are left out: raw chicken and rotten flesh never cause hunger here, as they can
     * in the game.
     */
    public static final Item CHICKEN = food("chicken", 2, 0.3F, 64);
    public static final Item COD = food("cod", 2, 0.1F, 64);
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 0.8F, 64);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", 6, 0.6F, 64);
    public static final Item COOKED_COD = food("cooked_cod", 5, 0.6F, 64);
    public static final Item COOKED_MUTTON = food("cooked_mutton", 6, 0.8F, 64);
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8, 0.8F, 64);
    public static final Item COOKED_RABBIT = food("cooked_rabbit", 5, 0.6F, 64);
    public static final Item COOKED_SALMON = food("cooked_salmon", 6, 0.8F, 64);
    public static final Item GLOW_BERRIES = food("glow_berries", 2, 0.1F, 64);
    public static final Item MELON_SLICE = food("melon_slice", 2, 0.3F, 64);
    public static final Item MUSHROOM_STEW = food("mushroom_stew", 6, 0.6F, 1);
    public static final Item MUTTON = food("mutton", 2, 0.3F, 64);
    public static final Item PORKCHOP = food("porkchop", 3, 0.3F, 64);
    public static final Item POTATO = food("potato", 1, 0.3F, 64);
    public static final Item PUMPKIN_PIE = food("pumpkin_pie", 8, 0.3F, 64);
    public static final Item RABBIT = food("rabbit", 3, 0.3F, 64);
    public static final Item RABBIT_STEW = food("rabbit_stew", 10, 0.6F, 1);
    public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.1F, 64);
    public static final Item SALMON = food("salmon", 2, 0.1F, 64);
    public static final Item SUSPICIOUS_STEW = food("suspicious_stew", 6, 0.6F, 1);
    public static final Item SWEET_BERRIES = food("sweet_berries", 2, 0.1F, 64);
    public static final Item TROPICAL_FISH = food("tropical_fish", 1, 0.1F, 64);
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().durability(64)));
    /**
     * The game's shears are their own class with tool rules; these carry only durability.
     */
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    /**
     * These tools get no attack damage or attack speed modifiers here; the game builds them from
     * the tier into the properties.
     */
    public static final Item STONE_SWORD = register("stone_sword", new SwordItem(Tiers.STONE, new Item.Properties()));
    public static final Item STONE_SHOVEL = register("stone_shovel", new ShovelItem(Tiers.STONE, new Item.Properties()));
    public static final Item STONE_AXE = register("stone_axe", new AxeItem(Tiers.STONE, new Item.Properties()));
    public static final Item STONE_HOE = register("stone_hoe", new HoeItem(Tiers.STONE, new Item.Properties()));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new PickaxeItem(Tiers.STONE, new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new PickaxeItem(Tiers.GOLD, new Item.Properties()));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new PickaxeItem(Tiers.NETHERITE, new Item.Properties()));
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE, 240);
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, 55);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, 80);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, 75);
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, 65);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET, 165);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, 240);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, 225);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS, 195);

    /** Vanilla items the mod only names by id (recipes, materials, ages); registered without a field. */
    static {
        // Several of these ids, such as andesite, glass, ice, obsidian and tuff, are blocks in the
        // game but get no block item here.
        for (String id : new String[] {
                "amethyst_shard", "ancient_debris", "andesite", "bamboo", "blackstone", "blaze_powder",
                "cactus", "cobbled_deepslate", "crying_obsidian", "deepslate", "diorite", "dragon_breath", "emerald",
                "fermented_spider_eye", "glass", "glistering_melon_slice", "glowstone_dust", "gold_ingot",
                "gold_nugget", "granite", "gunpowder", "honeycomb", "ice", "kelp", "lapis_lazuli", "nether_star",
                "nether_wart", "netherite_ingot", "obsidian", "phantom_membrane", "prismarine_crystals",
                "prismarine_shard", "quartz", "redstone", "shulker_shell", "slime_ball", "spider_eye",
                "string", "sugar", "sugar_cane", "tuff"
        }) item(id, 64);
        // Eggs, ender pearls and snowballs are plain items here, so using them throws nothing.
        for (String id : new String[] {"egg", "ender_pearl", "snowball"}) item(id, 16);
        register("furnace", new BlockItem(Blocks.FURNACE, new Item.Properties()));
        register("smoker", new BlockItem(Blocks.SMOKER, new Item.Properties()));
        register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
        register("dirt", new BlockItem(Blocks.DIRT, new Item.Properties()));
        register("fern", new BlockItem(Blocks.FERN, new Item.Properties()));
        register("tall_grass", new BlockItem(Blocks.TALL_GRASS, new Item.Properties()));
        register("short_grass", new BlockItem(Blocks.SHORT_GRASS, new Item.Properties()));
        register("vine", new BlockItem(Blocks.VINE, new Item.Properties()));
        register("oak_log", new BlockItem(Blocks.OAK_LOG, new Item.Properties()));
        register("oak_planks", new BlockItem(Blocks.OAK_PLANKS, new Item.Properties()));
        register("poppy", new BlockItem(Blocks.POPPY, new Item.Properties()));
        register("white_wool", new BlockItem(Blocks.WHITE_WOOL, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    private static Item item(String id, int maxStack) {
        return register(id, new Item(new Item.Properties().stacksTo(maxStack)));
    }

    private static Item food(String id, int nutrition, float saturationModifier, int maxStack) {
        return register(id, new Item(new Item.Properties().stacksTo(maxStack).food(
                new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier).build())));
    }

    private static Item armor(String id, net.minecraft.core.Holder<ArmorMaterial> material, ArmorItem.Type type, int durability) {
        return register(id, new ArmorItem(material, type, new Item.Properties().durability(durability)));
    }
}
