// Stand-in for the host (not the real game): the vanilla fluids, registered under their ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    private Fluids() {}

    /**
     * Plain Fluids with only a source flag, unlike the game's per-fluid classes.
     */
    public static final Fluid EMPTY = register("empty", new Fluid(false));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(false));
    public static final Fluid WATER = register("water", new Fluid(true));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(false));
    public static final Fluid LAVA = register("lava", new Fluid(true));

    private static Fluid register(String id, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(id), fluid);
    }
}
