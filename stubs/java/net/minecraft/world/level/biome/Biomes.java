// Stand-in for the host (not the real game): vanilla biome keys, each registered with its climate.
package net.minecraft.world.level.biome;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    private Biomes() {}

    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F, true);
    public static final ResourceKey<Biome> DESERT = register("desert", 2.0F, false);
    public static final ResourceKey<Biome> SWAMP = register("swamp", 0.8F, true);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = register("mangrove_swamp", 0.8F, true);

    /**
     * The game's Biomes only creates keys. Here each key is also bound to a Biome in a static
     * registry, so lookups work without data packs.
     */
    private static ResourceKey<Biome> register(String name, float temperature, boolean precipitation) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        MappedRegistry<Biome> registry = MappedRegistry.byKey(Registries.BIOME);
        if (registry == null) registry = new MappedRegistry<>(Registries.BIOME);
        registry.register(key, new Biome(temperature, precipitation));
        return key;
    }
}
