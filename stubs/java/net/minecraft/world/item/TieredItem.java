// Stand-in for the host (not the real game): an item made of a tool tier, which sets its durability.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Item.Properties properties) {
        // The game's tiered item also takes its repair ingredient and enchantability from the
        // tier; here only durability does.
        super(properties.durability(tier.getUses()));
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return true; }

    /** A hit wears a digging tool by two. */
    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(2, attacker, EquipmentSlot.MAINHAND);
    }

    /** Digging tools: blocks above the tier drop nothing, the mineable tag mines at the tier's speed. */
    static Item.Properties digger(Tier tier, TagKey<Block> mineable, Item.Properties properties) {
        return properties.component(DataComponents.TOOL, new Tool(List.of(
                Tool.Rule.deniesDrops(tier.getIncorrectBlocksForDrops()),
                Tool.Rule.minesAndDrops(mineable, tier.getSpeed())), 1.0F, 1));
    }
}
