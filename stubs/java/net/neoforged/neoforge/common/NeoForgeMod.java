// Stand-in for the host (not the real game): the attributes NeoForge adds.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * A plain attribute defaulting to 0 here; NeoForge's is a boolean attribute defaulting to false.
 */
public final class NeoForgeMod {
    public static final Holder<Attribute> CREATIVE_FLIGHT = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            ResourceLocation.fromNamespaceAndPath("neoforge", "creative_flight"),
            new Attribute("neoforge.creative_flight", 0.0));

    private NeoForgeMod() {
    }
}
