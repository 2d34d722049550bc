// Stand-in for the host (not the real game): the vanilla blocks the mod names, registered under their ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Properties.of().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(stone(1.5F)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(stone(2.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(stone(2.0F)));
    /**
     * This is a plain block with no random ticks, so it never spreads or decays as the game's
     * grass block does.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(soil(0.6F, SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(soil(0.5F, SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(soil(0.5F, SoundType.GRAVEL)));
    public static final Block PODZOL = register("podzol", new Block(soil(0.5F, SoundType.GRAVEL)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(soil(0.5F, SoundType.GRAVEL)));
    public static final Block MYCELIUM = register("mycelium", new Block(soil(0.6F, SoundType.GRASS)));
    public static final Block MUD = register("mud", new Block(soil(0.5F, SoundType.GRAVEL)));
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", new Block(soil(0.7F, SoundType.GRAVEL)));
    public static final Block CLAY = register("clay", new Block(soil(0.6F, SoundType.GRAVEL)));
    /**
     * These are plain blocks, so sand and gravel never fall, unlike the game, where both are
     * falling blocks and sand uses SoundType.SAND.
     */
    public static final Block SAND = register("sand", new Block(soil(0.5F, SoundType.GRAVEL)));
    public static final Block GRAVEL = register("gravel", new Block(soil(0.6F, SoundType.GRAVEL)));
    /**
     * These use the gravel sound, whereas the game gives snow blocks SoundType.SNOW and ice
     * SoundType.GLASS, and its ice is also slippery.
     */
    public static final Block SNOW_BLOCK = register("snow_block", new Block(soil(0.2F, SoundType.GRAVEL).requiresCorrectToolForDrops()));
    public static final Block ICE = register("ice", new Block(soil(0.5F, SoundType.GRAVEL)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().strength(0.25F).noCollission()));
    public static final Block FARMLAND = register("farmland", new FarmBlock(soil(0.6F, SoundType.GRAVEL).randomTicks()));
    public static final Block COAL_ORE = register("coal_ore", new Block(stone(3.0F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(stone(3.0F)));
    public static final Block COPPER_ORE = register("copper_ore", new Block(stone(3.0F)));
    public static final Block GOLD_ORE = register("gold_ore", new Block(stone(3.0F)));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(stone(3.0F)));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(stone(3.0F)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(stone(3.0F)));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(stone(4.5F)));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block(stone(4.5F)));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Block(stone(4.5F)));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Block(stone(4.5F)));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(wood(2.0F)));
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(wood(2.0F)));
    /**
     * wood() makes this stem burnable by lava, whereas the game's crimson stem is not and uses
     * SoundType.STEM.
     */
    public static final Block CRIMSON_STEM = register("crimson_stem", new RotatedPillarBlock(wood(2.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood(2.0F)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(leaves()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(leaves()));
    /**
     * This uses the grass sound, whereas the game's wool uses SoundType.WOOL.
     */
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.GRASS).ignitedByLava()));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().strength(4.0F).noCollission().requiresCorrectToolForDrops()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(plant().replaceable()));
    public static final Block FERN = register("fern", new Block(plant().replaceable()));
    public static final Block TALL_GRASS = register("tall_grass", new Block(plant().replaceable()));
    public static final Block LARGE_FERN = register("large_fern", new Block(plant().replaceable()));
    public static final Block POPPY = register("poppy", new Block(plant()));
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(plant().randomTicks()));
    public static final Block VINE = register("vine", new Block(plant().replaceable().randomTicks()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(plant().replaceable().lightLevel(s -> 7)));
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(plant().replaceable()));
    public static final Block CAVE_VINES = register("cave_vines", new Block(plant().randomTicks()));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new Block(plant()));
    public static final Block WEEPING_VINES = register("weeping_vines", new Block(plant().randomTicks()));
    public static final Block TWISTING_VINES = register("twisting_vines", new Block(plant().randomTicks()));
    public static final Block WHEAT = register("wheat", new CropBlock(plant().randomTicks()));
    public static final Block CARROTS = register("carrots", new CropBlock(plant().randomTicks()));
    public static final Block POTATOES = register("potatoes", new CropBlock(plant().randomTicks()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Fluids.FLOWING_WATER, liquid(0)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Fluids.FLOWING_LAVA, liquid(15)));
    public static final Block FIRE = register("fire", new FireBlock(fire(15)));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(fire(10)));
    public static final Block TORCH = register("torch", new TorchBlock(ParticleTypes.FLAME, torch(14)));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(ParticleTypes.FLAME, torch(14)));
    /**
     * These use FLAME particles, whereas the game's soul torches emit SOUL_FIRE_FLAME.
     */
    public static final Block SOUL_TORCH = register("soul_torch", new TorchBlock(ParticleTypes.FLAME, torch(10)));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new WallTorchBlock(ParticleTypes.FLAME, torch(10)));
    public static final Block LANTERN = register("lantern", new LanternBlock(Properties.of().strength(3.5F)
            .requiresCorrectToolForDrops().sound(SoundType.LANTERN).lightLevel(s -> 15).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(wood(2.0F).noOcclusion()
            .lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(wood(2.5F)));
    public static final Block CHEST = register("chest", new ChestBlock(wood(2.5F)));
    public static final Block RED_BED = register("red_bed", new BedBlock(wood(0.2F).noOcclusion()));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(wood(2.0F)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(wood(3.0F).noOcclusion()));
    /**
     * These give no light, whereas the game's furnace and smoker glow at level 13 while lit.
     */
    public static final Block FURNACE = register("furnace", new FurnaceBlock(stone(3.5F)));
    public static final Block SMOKER = register("smoker", new SmokerBlock(stone(3.5F)));
    /**
     * This uses the stone sound, whereas the game's redstone block uses SoundType.METAL.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(stone(5.0F)));

    private static Properties stone(float strength) {
        return Properties.of().strength(strength).requiresCorrectToolForDrops().sound(SoundType.STONE);
    }

    private static Properties soil(float strength, SoundType sound) {
        return Properties.of().strength(strength).sound(sound);
    }

    private static Properties wood(float strength) {
        return Properties.of().strength(strength).sound(SoundType.WOOD).ignitedByLava();
    }

    private static Properties leaves() {
        return Properties.of().strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion().ignitedByLava();
    }

    private static Properties plant() {
        return Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY);
    }

    private static Properties liquid(int light) {
        return Properties.of().strength(100.0F).noCollission().replaceable().lightLevel(s -> light);
    }

    private static Properties fire(int light) {
        return Properties.of().noCollission().instabreak().replaceable().lightLevel(s -> light);
    }

    private static Properties torch(int light) {
        return Properties.of().noCollission().instabreak().sound(SoundType.WOOD).lightLevel(s -> light)
                .pushReaction(PushReaction.DESTROY);
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
