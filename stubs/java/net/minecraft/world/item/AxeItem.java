// Stand-in for the host (not the real game): an axe, which mines the axe-mineable blocks.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/**
 * Unlike the game, axes strip nothing.
 */
public class AxeItem extends TieredItem {
    public AxeItem(Tier tier, Item.Properties properties) {
        super(tier, digger(tier, BlockTags.MINEABLE_WITH_AXE, properties));
    }
}
