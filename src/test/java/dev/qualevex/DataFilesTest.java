package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** The data and lang files are read through the game's own lookups. */
class DataFilesTest {
    @Test
    void namesTagsRecipesAndLootComeFromTheFiles() {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(0L);
        ServerLevel level = server.overworld();

        assertEquals("Straw Bedroll", new ItemStack(Caveman.BEDROLL_ITEM.get()).getHoverName().getString());
        assertEquals("Whey Concentrate", Chemistry.name("whey_concentrate"));

        assertTrue(LabBlocks.MACHINES.get(LabBlocks.Kind.DYNAMO).get().defaultBlockState().is(LabBlocks.MINEABLE_WITH_WRENCH));
        assertTrue(Blocks.CRIMSON_STEM.defaultBlockState().is(BlockTags.LOGS));
        level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(Hardship.BLEED_DAMAGE);

        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        grid.set(4, new ItemStack(Blocks.OAK_LOG.asItem()));
        ItemStack planks = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), level)
                .orElseThrow().value().assemble(CraftingInput.of(3, 3, grid), level.registryAccess());
        assertEquals("Oak Planks x4", planks.getHoverName().getString() + " x" + planks.getCount());

        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, LabBlocks.FABRICATOR.get().defaultBlockState().setValue(FabricatorBlock.TIER, 3), 3);
        level.destroyBlock(pos, true);
        ItemStack drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true).getFirst().getItem();
        assertEquals(LabBlocks.FABRICATOR_ITEM.get(), drop.getItem());
        assertEquals("3", drop.get(DataComponents.BLOCK_STATE).properties().get("tier"));
    }
}
