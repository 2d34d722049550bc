/*
 * Drives each server-side behaviour change through ordinary game calls on a TestHost server:
 * player interactions, item uses, menu slot writes and plain server ticks, then reads back blocks,
 * block entity data, stacks and LabData. Every test builds its own world around a few fixed block
 * positions. Tick counts are exact, so they pin down when a change must have happened.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Each server-side mixin's job, reached through the host's own calls. */
class MixinJobsTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * Each call runs one full server tick, so n is in game ticks.
     */
    private static void ticks(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private static BlockHitResult top(BlockPos pos) {
        // Aims at the centre of the block's top face, as a click from above; placing here puts the
        // item on the block above, and an empty hand opens the block's menu.
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
    }

    @Test
    void feedingACowCountsAsCare() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        Cow cow = EntityType.COW.spawn(server.overworld(), new BlockPos(1, 64, 0), MobSpawnType.COMMAND);
        // Three wheat so the count after feeding shows exactly one used.
        alex.setItemInHand(MAIN, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("wheat")), 3));
        assertEquals(InteractionResult.CONSUME, alex.interactOn(cow, MAIN));
        assertEquals(2, alex.getMainHandItem().getCount());
        // The "sample" key holds the label of the action recorded for the player.
        assertEquals("Feed an animal", LabData.read(alex).getString("sample"));
    }

    @Test
    void litCampfireBurnsItsFuelDownAndGoesOut() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(2, 64, 2);
        level.setBlockAndUpdate(pos, Blocks.CAMPFIRE.defaultBlockState());
        // 40 fuel becomes 20 after 20 ticks, one unit a tick, and the fire stays lit until the
        // fuel reaches zero 20 ticks later.
        level.getBlockEntity(pos).setData(Caveman.FUEL, 40);
        ticks(server, 20);
        assertEquals(20, level.getBlockEntity(pos).getData(Caveman.FUEL));
        assertTrue(level.getBlockState(pos).getValue(CampfireBlock.LIT));
        ticks(server, 20);
        assertFalse(level.getBlockState(pos).getValue(CampfireBlock.LIT));
    }

    @Test
    void craftingTableGridMakesNothing() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        BlockPos table = new BlockPos(1, 64, 1);
        server.overworld().setBlockAndUpdate(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        alex.setShiftKeyDown(true); // sneaking with empty hands passes the mod's workbench gate
        alex.gameMode.useItemOn(alex, server.overworld(), ItemStack.EMPTY, MAIN, top(table));
        CraftingMenu menu = assertInstanceOf(CraftingMenu.class, alex.containerMenu);
        // Slot 1 is the first grid input and slot 0 the result; a lone log makes planks in the
        // vanilla recipe set, so an empty result shows the grid matches nothing.
        menu.getSlot(1).set(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("oak_log"))));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    @Test
    void weedsSproutOnFarmland() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        // Wet farmland (moisture 7, the highest) in a 10 by 10 patch at y 60; weeds are looked for
        // in the layer above at y 61.
        for (int x = 0; x < 10; x++)
            for (int z = 0; z < 10; z++)
                level.setBlockAndUpdate(new BlockPos(x, 60, z), Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, 7));
        BlockPos weeds = null;
        // Weeds come from random ticks, so the wait varies; the loop stops at the first find, and
        // the 5000-tick bound keeps a failure from running forever.
        for (int t = 0; t < 5000 && weeds == null; t++) {
            server.tick();
            // betweenClosed reuses one mutable position, so a match is copied with immutable()
            // before the loop moves it.
            for (BlockPos at : BlockPos.betweenClosed(new BlockPos(0, 61, 0), new BlockPos(9, 61, 9)))
                if (level.getBlockState(at).is(StoneAge.WEEDS.get())) weeds = at.immutable();
        }
        assertTrue(weeds != null);
    }

    @Test
    void foodStaysWithinTheCap() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        FoodData food = alex.getFoodData();
        // One tick lets the cap apply to the fresh player's bar.
        server.tick();
        assertEquals(Balance.foodCap(), food.getFoodLevel());
        // A low bar with no saturation leaves room to see eating fill it.
        food.setFoodLevel(5);
        food.setSaturation(0);
        alex.setItemInHand(MAIN, new ItemStack(Items.COOKED_BEEF, 2));
        alex.gameMode.useItem(alex, alex.serverLevel(), alex.getMainHandItem(), MAIN);
        // 40 ticks cover the 32-tick eating time of cooked beef.
        ticks(server, 40);
        assertEquals(1, alex.getMainHandItem().getCount());
        // Beef adds more than the gap from 5 to the cap, yet the level ends at the cap, and
        // saturation stays within the food level.
        assertEquals(Balance.foodCap(), food.getFoodLevel());
        assertTrue(food.getSaturationLevel() > 0 && food.getSaturationLevel() <= food.getFoodLevel());
        // At the cap another bite is refused with FAIL.
        assertEquals(InteractionResult.FAIL, alex.gameMode.useItem(alex, alex.serverLevel(), alex.getMainHandItem(), MAIN));
        // Two health points off so the saturation heal shows.
        alex.setHealth(alex.getMaxHealth() - 2);
        float hurt = alex.getHealth();
        ticks(server, 10); // a full bar (the cap) heals from saturation every 10 ticks
        assertTrue(alex.getHealth() > hurt);
    }

    @Test
    void furnaceCooksOnlyOnceWarm() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(3, 64, 3);
        level.setBlockAndUpdate(pos, Blocks.FURNACE.defaultBlockState());
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) level.getBlockEntity(pos);
        ServerPlayer alex = TestHost.join(server, "Alex");
        // An empty hand opens the furnace menu, where slot 0 is input, 1 fuel and 2 output.
        alex.gameMode.useItemOn(alex, level, ItemStack.EMPTY, MAIN, top(pos));
        alex.containerMenu.getSlot(0).set(new ItemStack(Items.RAW_IRON, 4));
        alex.containerMenu.getSlot(1).set(new ItemStack(Items.COAL, 2));
        // A vanilla furnace finishes an item every 200 ticks, so several ingots would be out by
        // 790; here the fire is lit yet the output is empty, and the first ingot lands in the last
        // ten ticks.
        ticks(server, 790);
        assertTrue(level.getBlockState(pos).getValue(AbstractFurnaceBlock.LIT));
        assertTrue(furnace.getItem(2).isEmpty());
        ticks(server, 10);
        assertTrue(furnace.getItem(2).is(Items.IRON_INGOT));
        assertEquals(1, furnace.getItem(2).getCount());
    }

    @Test
    void inventoryGridIsTheFieldFabricator() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        InventoryMenu menu = alex.inventoryMenu;
        // Slot 0 is the result and refuses placement; of the 2 by 2 inputs, numbered 1 to 4, slot
        // 2 stays active while slot 3 refuses flint.
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Items.FLINT)));
        assertTrue(menu.getSlot(2).isActive());
        assertFalse(menu.getSlot(3).mayPlace(new ItemStack(Items.FLINT)));
        // A rock in the off hand is in place before the grid is filled.
        alex.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Caveman.ROCK.get()));
        menu.getSlot(1).set(new ItemStack(Items.FLINT));
        menu.getSlot(2).set(new ItemStack(Items.STICK));
        // Flint in slot 1 and a stick in slot 2 must leave a hatchet in the result slot.
        assertTrue(Fabrication.isHatchet(menu.getSlot(0).getItem()));
    }

    @Test
    void placedTorchBurnsOut() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = TestHost.join(server, "Alex");
        BlockPos ground = new BlockPos(6, 63, 6);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        alex.setItemInHand(MAIN, new ItemStack(Items.TORCH, 2));
        alex.gameMode.useItemOn(alex, level, alex.getMainHandItem(), MAIN, top(ground));
        // Two torches so the count shows the first placement took one.
        assertEquals(1, alex.getMainHandItem().getCount());
        // Clicking the south face places the second torch as a wall torch on the south neighbour.
        alex.gameMode.useItemOn(alex, level, alex.getMainHandItem(), MAIN, new BlockHitResult(Vec3.atCenterOf(ground), Direction.SOUTH, ground, false));
        server.logout(alex);
        // Both torches went down in the same tick, so one tick short of TORCH_TICKS both still
        // burn and the next tick burns both out.
        ticks(server, LightAge.TORCH_TICKS - 1);
        assertTrue(level.getBlockState(ground.above()).is(Blocks.TORCH) && level.getBlockState(ground.relative(Direction.SOUTH)).is(Blocks.WALL_TORCH));
        ticks(server, 1);
        assertTrue(level.getBlockState(ground.above()).is(LightAge.BURNT_TORCH.get()));
        assertTrue(level.getBlockState(ground.relative(Direction.SOUTH)).is(LightAge.BURNT_WALL_TORCH.get()));
    }
}
