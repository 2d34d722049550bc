// Stand-in for the host (not the real game): the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** Every built-in registry, by its key. */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));

    // In the order the host fills them: what an entry needs comes before it.
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, null);
    public static final MappedRegistry<Fluid> FLUID = make(Registries.FLUID, "empty");
    public static final MappedRegistry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, null);
    public static final MappedRegistry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE, null);
    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE, null);
    public static final MappedRegistry<ArmorMaterial> ARMOR_MATERIAL = make(Registries.ARMOR_MATERIAL, null);
    public static final MappedRegistry<Block> BLOCK = make(Registries.BLOCK, "air");
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, "pig");
    public static final MappedRegistry<Item> ITEM = make(Registries.ITEM, "air");
    public static final MappedRegistry<Potion> POTION = make(Registries.POTION, null);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
    public static final MappedRegistry<MenuType<?>> MENU = make(Registries.MENU, null);
    public static final MappedRegistry<CriterionTrigger<?>> TRIGGER_TYPES = make(Registries.TRIGGER_TYPE, null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);

    /**
     * Each registry starts empty, with no bootstrap adding the vanilla entries as the game does. A
     * registry with a default id is a plain MappedRegistry given that id, where the game builds a
     * DefaultedMappedRegistry.
     */
    private static <T> MappedRegistry<T> make(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        MappedRegistry<T> registry = new MappedRegistry<>(key,
                defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath));
        Registry.register(REGISTRY, key.location(), registry);
        return registry;
    }
}
