// Stand-in for the host (not the real game): vanilla potions, registered under their vanilla ids.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Potions {
    private Potions() {}

    public static final Holder<Potion> WATER = Registry.registerForHolder(BuiltInRegistries.POTION,
            ResourceLocation.withDefaultNamespace("water"), new Potion());
}
