/*
 * Defines a four-tier workstation block. A plain use opens FabricatorMenu for its position, while
 * sneak-using it with the current tier's material spends that material and raises the tier stored
 * in the block state. The player's lab data separately keeps the highest tier that player has
 * reached and gains 20 xp per upgrade.
 */
package dev.qualevex;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

final class FabricatorBlock extends Block {
    /** Fabricator upgrade tier, 1 to 4. */
    static final IntegerProperty TIER = IntegerProperty.create("tier", 1, 4);

    FabricatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(TIER, 1));
    }

    /**
     * TIER must be in the state definition for the constructor's setValue to be valid.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TIER);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer server) FabricatorMenu.openStation(server, pos);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Sneak-using the tier's material upgrades the fabricator to the next tier. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
        Player player, InteractionHand hand, BlockHitResult hit) {
        int tier = state.getValue(TIER);
        // Non-sneaking use, a maxed block or the wrong item passes on to useWithoutItem, which
        // opens the menu.
        if (!player.isShiftKeyDown() || tier == 4) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Tier 1 to 2 takes 12 iron ingots at Lab Lv.3, tier 2 to 3 takes 8 diamonds at Lv.6, and
        // tier 3 to 4 takes 4 netherite scrap at Lv.9.
        Item material = tier == 1 ? Items.IRON_INGOT : tier == 2 ? Items.DIAMOND : Items.NETHERITE_SCRAP;
        if (!stack.is(material)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        int count = tier == 1 ? 12 : tier == 2 ? 8 : 4;
        int requiredLevel = tier == 1 ? 3 : tier == 2 ? 6 : 9;
        if (player instanceof ServerPlayer server) {
            int labLevel = Fabrication.level(LabData.read(player).getInt("xp"));
            // The level check short-circuits before consume, so an underlevelled player keeps the
            // material; creative skips both checks.
            if (player.isCreative() || (labLevel >= requiredLevel && Chemistry.consume(player, material, count))) {
                level.setBlock(pos, state.setValue(TIER, tier + 1), Block.UPDATE_ALL);
                // Stored as a maximum, so upgrading a lower-tier fabricator never lowers the
                // recorded tier.
                LabData.edit(server, data -> data.putInt("fabricator_tier", Math.max(data.getInt("fabricator_tier"), tier + 1)));
                server.displayClientMessage(Component.literal("FABRICATOR MK." + (tier + 1) + "  /  "
                    + FabricatorMenu.tierPerk(tier + 1)), true);
                LabData.count(server, "xp", 20);
            } else server.displayClientMessage(Component.literal("Upgrade requires Lab Lv." + requiredLevel
                + " and " + count + "x " + material.getDescription().getString()), true);
        }
        // Success is returned even when the upgrade is refused, so the held material does not fall
        // through to the menu.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
