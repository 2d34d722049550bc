/*
 * Exercises a player's progress on the server: the first Age is assigned after a short run, a
 * rite's counters lift the player to the next Age with a title, smelting and pattern work raise
 * their counters, Ages above the player's rank are locked except in creative, contracts and
 * research go through network orders, and a discovery pays Lab XP once per game day. State is set
 * through LabData.edit and read back through LabData.read, ld and told. Server ticks run between
 * the steps so the mod's periodic checks see each change.
 */
package dev.qualevex;

import static dev.qualevex.SurvivalJobsTest.ld;
import static dev.qualevex.SurvivalJobsTest.run;
import static dev.qualevex.SurvivalJobsTest.told;
import static dev.qualevex.SurvivalJobsTest.watch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** The Age ladder and its locks, contracts and research, Lab XP. */
class ContractJobsTest {
    /**
     * Sends an order the way the client would: the client's player is pointed at this player's
     * connection so the packet leaves on it, then one server tick handles it.
     */
    static void order(MinecraftServer server, ServerPlayer from, int kind, int id) {
        Minecraft.getInstance().player = from.connection.client;
        PacketDistributor.sendToServer(new LabNetwork.Order(kind, id));
        server.tick();
    }

    /**
     * Places a smoker or furnace (at different x positions so both can stand at once), puts result
     * in its output slot, then has the player open it and pick that slot up, so the take goes
     * through the normal menu path.
     */
    static void takeSmelted(ServerPlayer player, boolean smoker, ItemStack result) {
        BlockPos pos = new BlockPos(smoker ? 2 : 3, 64, 0);
        player.serverLevel().setBlockAndUpdate(pos, (smoker ? Blocks.SMOKER : Blocks.FURNACE).defaultBlockState());
        ((Container) player.serverLevel().getBlockEntity(pos)).setItem(2, result);
        player.gameMode.useItemOn(player, player.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Slot 2 is the furnace menu's result slot; a pickup click with an empty cursor takes the
        // whole stack.
        player.containerMenu.clicked(2, 0, ClickType.PICKUP, player);
        player.closeContainer();
    }

    @Test
    void playersArePlacedThenClimbByRiteAndSmeltingCounts() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // Records trigger events in firing order, so the exact list also shows that each Age fired
        // once.
        List<String> fired = watch(alex, "age_caveman", "age_stone");
        // A new player has no age until the server has ticked.
        assertFalse(LabData.read(alex).contains("age"));
        run(server, 20);
        assertTrue(LabData.read(alex).contains("age"));
        assertEquals(Ages.Age.CAVEMAN, Ages.age(alex));
        assertEquals(List.of("age_caveman"), fired);

        // Quest 0 done, one bow-drill fire and one bedroll night are enough for the Caveman rite
        // to move the player to Stone within 20 ticks.
        LabData.edit(alex, d -> {
            LabData.mark(d, "quests", 0);
            d.putInt("bow_drill_fires", 1);
            d.putInt("bedroll_nights", 1);
        });
        run(server, 20);
        assertEquals(Ages.Age.STONE, Ages.age(alex));
        assertEquals(List.of("age_caveman", "age_stone"), fired);
        // Both the title and the subtitle packets must have gone out on the player's connection.
        assertTrue(alex.connection.sent.contains(new ClientboundSetTitleTextPacket(Component.literal("STONE AGE"))));
        assertTrue(alex.connection.sent.contains(new ClientboundSetSubtitleTextPacket(Component.literal("Rite complete"))));

        takeSmelted(alex, true, new ItemStack(Items.COOKED_BEEF, 3));
        takeSmelted(alex, false, new ItemStack(Items.COPPER_INGOT, 2));
        // Counters rise by stack size: 3 cooked beef give 3 smoked_food and 2 ingots give 2
        // copper_smelted.
        assertEquals(List.of(3, 2), List.of(ld(alex, "smoked_food"), ld(alex, "copper_smelted")));

        // Copper Age is set directly. Then five copper ingots in pattern slots 1 and 3 to 6, plus
        // 50 ticks, give a result in slot 0 whose take counts one copper pot.
        LabData.edit(alex, d -> d.putInt("age", Ages.Age.COPPER.ordinal()));
        FabricationJobsTest.open(alex, 1);
        FabricationJobsTest.button(server, alex, FabricatorMenu.PATTERNS);
        for (int slot : new int[] {1, 3, 4, 5, 6}) FabricationJobsTest.put(alex, alex.containerMenu, slot, new ItemStack(Items.COPPER_INGOT));
        run(server, 50);
        FabricationJobsTest.take(alex, alex.containerMenu, 0);
        assertEquals(1, ld(alex, "copper_pots"));
    }

    @Test
    void agesLockAboveTheirRankAndTheLastRenamesThePlayer() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        run(server, 20);
        // IRON ranks above the Caveman player, so it is locked; the player's own Age is not;
        // creative mode lifts the lock.
        assertTrue(Ages.locked(alex, Ages.Age.IRON));
        assertFalse(Ages.locked(alex, Ages.Age.CAVEMAN));
        alex.setGameMode(GameType.CREATIVE);
        assertFalse(Ages.locked(alex, Ages.Age.IRON));

        // At MATRIX both names gain a green [MATRIX] prefix; they are refreshed first so the check
        // reads the current data.
        LabData.edit(alex, d -> d.putInt("age", Ages.Age.MATRIX.ordinal()));
        alex.refreshDisplayName();
        alex.refreshTabListName();
        Component named = Component.literal("[MATRIX] ").withStyle(ChatFormatting.GREEN).append(Component.literal("Alex"));
        assertEquals(named, alex.getDisplayName());
        assertEquals(named, alex.getTabListDisplayName());
    }

    @Test
    void contractsFileAndResearchUnlocksThroughOrders() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // mattock_work is set to 20 so contract 0 can be claimed at once.
        LabData.edit(alex, d -> d.putInt("mattock_work", 20));
        order(server, alex, LabNetwork.CLAIM, 0);
        assertTrue(LabData.has(LabData.read(alex), "quests", 0));
        // Filing contract 0 pays 3 research points and 10 XP, and the player is told.
        assertEquals(3, ld(alex, "rp"));
        assertEquals(10, ld(alex, "xp"));
        assertTrue(told(alex, "CONTRACT FILED  /  +3 research"));

        order(server, alex, LabNetwork.UNLOCK, 0);
        assertTrue(LabData.has(LabData.read(alex), "skills", 0));
        // Unlocking research 0 spends 2 points: 3 less 2 leaves 1.
        assertEquals(1, ld(alex, "rp"));
        assertTrue(told(alex, "RESEARCH ONLINE  /  Field Technician"));
    }

    @Test
    void aDiscoveryPaysOncePerDay() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        LabData.edit(alex, d -> d.putInt("xp", 40));
        // 40 XP is level 3, and XP rises by one only for a discovery that pays.
        assertEquals(3, Fabrication.level(ld(alex, "xp")));
        BlockPos flower = new BlockPos(0, 64, 3);
        server.overworld().setBlockAndUpdate(flower, Blocks.POPPY.defaultBlockState());
        for (int walk = 1; walk <= 3; walk++) { // walk 3 is a day later, healed till then
            // Each walk waits 110 ticks off the poppy, then steps onto it for one tick.
            alex.moveTo(0.5, 64, 0.5, 0, 0);
            // This wait runs only on walk 3 and ends at game time 24000, refilling health on every
            // tick.
            for (; walk == 3 && alex.level().getGameTime() < 24_000; server.tick()) alex.setHealth(20);
            run(server, 110);
            alex.moveTo(0.5, 64, 3.5, 0, 0);
            run(server, 1);
            assertEquals(walk, ld(alex, "samples"));
            assertEquals("Walk through flowers", LabData.read(alex).getString("sample"));
            // XP goes from 40 to 41 on walk 1, holds at 41 on walk 2 the same day, and reaches 42
            // on walk 3 a day later, while samples counts all three walks.
            assertEquals(walk < 3 ? 41 : 42, ld(alex, "xp"));
        }
    }
}
