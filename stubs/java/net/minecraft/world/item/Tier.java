// Stand-in for the host (not the real game): a tool material tier.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * The game's tier also gives attack damage, enchantability and a repair ingredient.
 */
public interface Tier {
    int getUses();

    float getSpeed();

    TagKey<Block> getIncorrectBlocksForDrops();
}
