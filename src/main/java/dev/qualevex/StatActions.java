/*
 * Turns a player's stat increment into a meter action. It skips non-positive amounts and creative
 * or spectator players, then matches the stat type and value (block mined, item crafted, entity
 * killed, or a flower or wool block item used) to a verb, a profile and a fixed strength. Stats
 * that match no case record nothing.
 */
package dev.qualevex;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Turns Minecraft's own statistics into meter actions. */
public final class StatActions {
    private StatActions() {}

    public static void award(ServerPlayer player, Stat<?> stat, int amount) {
        // The amount only decides whether anything happens; the strength never scales with it.
        if (amount <= 0 || player.isCreative() || player.isSpectator()) return;

        Object value = stat.getValue();
        if (stat.getType() == Stats.BLOCK_MINED && value instanceof Block block) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            BlockState state = block.defaultBlockState();
            // The pickaxe tag is tested first, so a block that is also a log or crop counts as
            // Mine. For example, a path of "iron_ore" contains "ore" and gives 5, while "stone"
            // gives 2.
            if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
                // Ore counts for more than plain stone.
                record(player, "Mine", id, ActionModel.Profile.EXTRACTION,
                        id.getPath().contains("ore") ? 5 : 2);
            } else if (state.is(BlockTags.LOGS)) {
                record(player, "Harvest timber", id, ActionModel.Profile.EXTRACTION, 3);
            } else if (block instanceof CropBlock
                    || state.is(BlockTags.CROPS)) {
                record(player, "Harvest crop", id, ActionModel.Profile.AGRICULTURE, 3);
            }
        } else if (stat.getType() == Stats.ITEM_CRAFTED && value instanceof Item item) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Block items whose default state is not pickaxe-mineable count as DECORATION. Every
            // other item, including stone-like blocks, counts as ENGINEERING.
            ActionModel.Profile profile = item instanceof BlockItem blockItem
                    && !blockItem.getBlock().defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE)
                    ? ActionModel.Profile.DECORATION : ActionModel.Profile.ENGINEERING;
            record(player, "Craft", id, profile, id.getNamespace().equals("andrew_tate_meter") ? 5 : 3);
        } else if (stat.getType() == Stats.ENTITY_KILLED && value instanceof EntityType<?> type) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Only the MONSTER category counts as COMBAT; a kill in any other category is MAYHEM.
            ActionModel.Profile profile = type.getCategory() == MobCategory.MONSTER
                    ? ActionModel.Profile.COMBAT : ActionModel.Profile.MAYHEM;
            record(player, "Defeat", id, profile, type == EntityType.ENDER_DRAGON
                    || type == EntityType.WITHER ? 16 : 5);
        } else if (stat.getType() == Stats.ITEM_USED && value instanceof BlockItem blockItem
                && (blockItem.getBlock().defaultBlockState().is(BlockTags.FLOWERS)
                        || blockItem.getBlock().defaultBlockState().is(BlockTags.WOOL))) {
            record(player, "Place", BuiltInRegistries.ITEM.getKey(blockItem),
                    ActionModel.Profile.DECORATION, 3);
        }
    }

    private static void record(ServerPlayer player, String verb, ResourceLocation id,
                               ActionModel.Profile profile, int strength) {
        // Builds the label from the path alone, so the namespace is dropped. For example, "Mine"
        // with minecraft:iron_ore becomes "Mine iron ore".
        MeterEvents.action(player, verb + " " + id.getPath().replace('_', ' '), profile, strength);
    }
}
