// Stand-in for the host (not the real game): a shovel, which mines the shovel-mineable blocks.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class ShovelItem extends TieredItem {
    public ShovelItem(Tier tier, Item.Properties properties) {
        super(tier, digger(tier, BlockTags.MINEABLE_WITH_SHOVEL, properties));
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        // Only digging is allowed here; the game's shovel also flattens paths and douses
        // campfires.
        return ability == ItemAbilities.SHOVEL_DIG;
    }
}
