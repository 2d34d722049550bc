// Stand-in for the host (not the real game): fills the built-in registries with the vanilla entries before mods load.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Touching each holder class registers its vanilla entries, in the order entries need each other.
        Class<?>[] classes = {SoundEvents.class, Fluids.class, MobEffects.class, Attributes.class, NeoForgeMod.class,
                DataComponents.class, ArmorMaterials.class, Blocks.class, EntityType.class, Items.class, Potions.class,
                BlockEntityType.class, NeoForgeRegistries.class};
        for (Class<?> type : classes) {
            try {
                Class.forName(type.getName(), true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }
}
