// Stand-in for the host (not the real game): a hoe, which mines the hoe-mineable blocks.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class HoeItem extends TieredItem {
    public HoeItem(Tier tier, Item.Properties properties) {
        super(tier, digger(tier, BlockTags.MINEABLE_WITH_HOE, properties));
    }
}
