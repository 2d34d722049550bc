// Stand-in for the host (not the real game): a pickaxe, which mines the pickaxe-mineable blocks.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class PickaxeItem extends TieredItem {
    public PickaxeItem(Tier tier, Item.Properties properties) {
        super(tier, digger(tier, BlockTags.MINEABLE_WITH_PICKAXE, properties));
    }
}
