// Stand-in for the host (not the real game): vanilla stat types and custom stats.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    private Stats() {}

    public static final StatType<Block> BLOCK_MINED = new StatType<>("minecraft:mined");
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>("minecraft:crafted");
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>("minecraft:killed");
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("minecraft:custom");

    /**
     * A bare id here; the game also registers it as a custom stat.
     */
    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");
}
