// Stand-in for the host (not the real game): the vanilla armour materials used here, under their vanilla ids.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

public final class ArmorMaterials {
    private ArmorMaterials() {}

    public static final Holder<ArmorMaterial> LEATHER = register("leather", 1, 2, 3, 1, 3, 15, SoundEvents.ARMOR_EQUIP_LEATHER, 0, 0);
    public static final Holder<ArmorMaterial> CHAIN = register("chainmail", 1, 4, 5, 2, 4, 12, SoundEvents.ARMOR_EQUIP_CHAIN, 0, 0);
    public static final Holder<ArmorMaterial> IRON = register("iron", 2, 5, 6, 2, 5, 9, SoundEvents.ARMOR_EQUIP_IRON, 0, 0);
    public static final Holder<ArmorMaterial> GOLD = register("gold", 1, 3, 5, 2, 7, 25, SoundEvents.ARMOR_EQUIP_GOLD, 0, 0);
    public static final Holder<ArmorMaterial> NETHERITE = register("netherite", 3, 6, 8, 3, 11, 15, SoundEvents.ARMOR_EQUIP_NETHERITE, 3, 0.1F);

    /** Defence is given boots first, then leggings, chestplate, helmet and body. */
    private static Holder<ArmorMaterial> register(String name, int boots, int leggings, int chestplate, int helmet, int body,
                                                  int enchantmentValue, Holder<SoundEvent> sound, float toughness,
                                                  float knockbackResistance) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // Every material gets an empty repair ingredient and one undyeable layer here, unlike the
        // game, where each is repaired with a matching item and leather has a dyeable layer plus
        // an overlay.
        return Registry.registerForHolder(BuiltInRegistries.ARMOR_MATERIAL, id, new ArmorMaterial(
                Map.of(ArmorItem.Type.BOOTS, boots, ArmorItem.Type.LEGGINGS, leggings, ArmorItem.Type.CHESTPLATE, chestplate,
                        ArmorItem.Type.HELMET, helmet, ArmorItem.Type.BODY, body),
                enchantmentValue, sound, () -> Ingredient.EMPTY, List.of(new ArmorMaterial.Layer(id, "", false)),
                toughness, knockbackResistance));
    }
}
