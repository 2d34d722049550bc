/*
 * Checks that names, tags, a damage type and loot come from the mod's files by asking the game's
 * own lookups for them, including that a broken Mk.3 fabricator drops an item that keeps its tier.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The mod's data and lang files are read through the game's own lookups. */
class DataFilesTest {
    @Test
    void namesTagsDamageTypesAndLootComeFromTheFiles() {
        ServerLevel level = TestHost.server().overworld();

        assertEquals("Straw Bedroll", new ItemStack(Caveman.BEDROLL_ITEM.get()).getHoverName().getString());
        assertEquals("Whey Concentrate", Chemistry.name("whey_concentrate"));

        assertTrue(LabBlocks.MACHINES.get(LabBlocks.Kind.DYNAMO).get().defaultBlockState().is(LabBlocks.MINEABLE_WITH_WRENCH));
        // getHolderOrThrow fails the test if the bleed type is missing from the damage type
        // registry.
        level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(Hardship.BLEED_DAMAGE);

        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, LabBlocks.FABRICATOR.get().defaultBlockState().setValue(FabricatorBlock.TIER, 3), Block.UPDATE_ALL);
        // Destroyed with drops on; the drop's block state component must carry the tier as the
        // string 3.
        level.destroyBlock(pos, true);
        // The first item entity within one block of the spot is taken as the drop.
        ItemStack drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true).getFirst().getItem();
        assertEquals(LabBlocks.FABRICATOR_ITEM.get(), drop.getItem());
        assertEquals("3", drop.get(DataComponents.BLOCK_STATE).properties().get("tier"));
    }
}
