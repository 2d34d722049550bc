// Stand-in for the host (not the real game): an item made of a tool tier, which sets its durability.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
    }

    /** Digging tools: blocks above the tier drop nothing, the mineable tag mines at the tier's speed. */
    static Item.Properties digger(Tier tier, TagKey<Block> mineable, Item.Properties properties) {
        return properties.component(DataComponents.TOOL, new Tool(List.of(
                Tool.Rule.deniesDrops(tier.getIncorrectBlocksForDrops()),
                Tool.Rule.minesAndDrops(mineable, tier.getSpeed())), 1.0F, 1));
    }
}
