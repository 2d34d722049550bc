// Stand-in for the host (not the real game): the vanilla tool tiers.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
    WOOD("incorrect_for_wooden_tool", 59, 2.0F),
    STONE("incorrect_for_stone_tool", 131, 4.0F),
    IRON("incorrect_for_iron_tool", 250, 6.0F),
    DIAMOND("incorrect_for_diamond_tool", 1561, 8.0F),
    GOLD("incorrect_for_gold_tool", 32, 12.0F),
    NETHERITE("incorrect_for_netherite_tool", 2031, 9.0F);

    private final TagKey<Block> incorrectBlocksForDrops;
    private final int uses;
    private final float speed;

    /**
     * Only durability, speed and the drop tag are kept; the game's tiers also carry attack damage
     * bonus, enchantment value and repair ingredient.
     */
    Tiers(String incorrectTag, int uses, float speed) {
        this.incorrectBlocksForDrops = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(incorrectTag));
        this.uses = uses;
        this.speed = speed;
    }

    @Override
    public int getUses() { return uses; }

    @Override
    public float getSpeed() { return speed; }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() { return incorrectBlocksForDrops; }
}
