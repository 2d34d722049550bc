// Stand-in for the host (not the real game): vanilla item tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> PLANKS = create("planks");
    public static final TagKey<Item> LOGS_THAT_BURN = create("logs_that_burn");
    public static final TagKey<Item> STONE_TOOL_MATERIALS = create("stone_tool_materials");
    public static final TagKey<Item> STONE_CRAFTING_MATERIALS = create("stone_crafting_materials");
    public static final TagKey<Item> HOES = create("hoes");
    public static final TagKey<Item> BEDS = create("beds");
    public static final TagKey<Item> COW_FOOD = create("cow_food");
    public static final TagKey<Item> SHEEP_FOOD = create("sheep_food");
    public static final TagKey<Item> CHICKEN_FOOD = create("chicken_food");

    private static TagKey<Item> create(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(path));
    }
}
