/*
 * Places lab machines and power blocks in the server's overworld and drives them tick by tick,
 * through player clicks, energy and item capabilities, saves and network orders. The static
 * helpers build each scene: machine and node place blocks and return their block entities, charge
 * pushes energy in, and pipe opens one face's item handler. said, dropped, saved and watch then
 * read back the results as chat text, item drops, save tags and granted criteria.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Lab machines and power blocks, placed, ticked, piped and serviced through the stand-in. */
class MachineJobsTest {
    /**
     * Where most tests put their machine; neighbours such as the capacitor bank go one block east
     * of it.
     */
    static final BlockPos AT = new BlockPos(4, 64, 4);

    static LabMachine machine(ServerLevel level, BlockPos pos, LabBlocks.Kind kind) {
        // Stone goes below before the machine block is set, and the cast fails the test if the
        // placed block's entity is not a LabMachine.
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(pos, LabBlocks.MACHINES.get(kind).get().defaultBlockState());
        return (LabMachine) level.getBlockEntity(pos);
    }

    static PowerNode node(ServerLevel level, BlockPos pos, boolean conduit, int fe) {
        // The flag picks a conduit or a capacitor, and the block is charged before its PowerNode
        // is returned.
        level.setBlockAndUpdate(pos, (conduit ? LabBlocks.CONDUIT : LabBlocks.CAPACITOR).get().defaultBlockState());
        charge(level, pos, fe);
        return (PowerNode) level.getBlockEntity(pos);
    }

    /** Feeds energy in through the block's energy capability, as a cable would. */
    static void charge(Level level, BlockPos pos, int fe) {
        IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
        // Offers what is left until all of it is taken or a call takes nothing; got starts at 1 so
        // the first offer always runs, and a full store ends the loop instead of spinning.
        for (int got = 1; fe > 0 && got > 0; fe -= got) got = storage.receiveEnergy(fe, false);
    }

    static IItemHandler pipe(Level level, BlockPos pos, Direction face) {
        // The item handler for one face, so a test can act as a hopper on the top, a side or the
        // bottom.
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, face);
    }

    /** A player who logs in and then walks back to the spawn, beside the lab. */
    static ServerPlayer join(MinecraftServer server) {
        ServerPlayer alex = TestHost.join(server, "Alex");
        alex.moveTo(0.5, 64, 0.5, 0, 0);
        return alex;
    }

    static void run(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    static ItemStack stack(String id, int count) {
        return new ItemStack(Chemistry.item(id), count);
    }

    static InteractionResult use(ServerPlayer player, ItemStack held, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Clicks the face from the block's bottom centre with the stack in the main hand, so the
        // stack's count afterwards shows what the click used.
        return player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atBottomCenterOf(pos), face, pos, false));
    }

    static String said(ServerPlayer player) {
        // The last chat message the player got, as plain text.
        return player.messages.getLast().getString();
    }

    static int dropped(ServerLevel level, Item item) {
        // Sums the counts of matching item entities in a fixed box around the origin, which takes
        // in drops from a machine broken or packed near AT.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-64, -64, -64, 64, 320, 64), e -> e.getItem().is(item))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    static CompoundTag saved(BlockEntity entity) {
        // Full save, with id and position, used both to read fields and to compare a reload.
        return entity.saveWithFullMetadata(entity.getLevel().registryAccess());
    }

    /** Advancement criteria waiting on ns:lab for each event; the list records the ones granted. */
    static List<String> watch(ServerPlayer player, String... events) {
        List<String> granted = new ArrayList<>();
        // Only the event slot of each instance is filled; names are appended as the trigger fires,
        // so the list keeps the order of grants.
        for (String event : events)
            LabTrigger.LAB.get().addPlayerListener(player, new CriterionTrigger.Listener<>(new LabTrigger.Instance(
                    Optional.empty(), Optional.of(event), Optional.empty(), 1, Optional.empty(), Optional.empty(), 0, 0),
                    () -> granted.add(event)));
        return granted;
    }

    @Test
    void machinePlacesOpensReadsReloadsAndBreaksWithItsContents() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = join(server);
        // Placed while facing yaw 90, the crucible must record EAST as its facing.
        alex.moveTo(0.5, 64, 0.5, 90, 0);
        BlockPos floor = new BlockPos(2, 63, 2);
        BlockPos pos = floor.above();
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        ItemStack item = new ItemStack(LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.CRUCIBLE).get());
        use(alex, item, floor, Direction.UP);
        assertTrue(level.getBlockState(pos).is(LabBlocks.MACHINES.get(LabBlocks.Kind.CRUCIBLE).get()));
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(LabBlocks.FACING));
        assertTrue(item.isEmpty());

        LabMachine crucible = (LabMachine) level.getBlockEntity(pos);
        charge(level, pos, 1000);
        // Opening from the west face shows a MachineMenu on the client with the crucible kind and
        // the 1000 FE just charged.
        use(alex, ItemStack.EMPTY, pos, Direction.WEST);
        assertEquals(LabBlocks.MACHINE_MENU.get(), alex.containerMenu.getType());
        MachineMenu client = assertInstanceOf(MachineMenu.class, alex.connection.client.containerMenu);
        assertEquals(LabBlocks.Kind.CRUCIBLE, client.kind);
        assertEquals(1000, client.energy());

        crucible.setItem(LabMachine.PRODUCT_SLOT, stack("carbon_plate", 32));
        // 32 carbon plates in the product slot give a comparator signal of 8.
        assertEquals(8, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        CompoundTag tag = saved(crucible);
        BlockEntity reloaded = BlockEntity.loadStatic(pos, level.getBlockState(pos), tag, level.registryAccess());
        assertEquals(32, assertInstanceOf(LabMachine.class, reloaded).getItem(LabMachine.PRODUCT_SLOT).getCount());
        reloaded.setLevel(level);
        // Saving the reloaded entity must give back the same tag, so the round trip loses nothing.
        assertEquals(tag, saved(reloaded));

        // With the wrench counter at 100, breaking the block removes its entity and drops the 32
        // plates plus the crucible item.
        LabData.count(alex, "familiar_wrench", 100);
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MeterItems.WRENCH.get()));
        assertTrue(alex.gameMode.destroyBlock(pos));
        assertTrue(level.getBlockState(pos).isAir());
        assertNull(level.getBlockEntity(pos));
        assertEquals(32, dropped(level, Chemistry.item("carbon_plate")));
        assertEquals(1, dropped(level, LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.CRUCIBLE).get()));
    }

    @Test
    void crucibleTurnsCoalAndIronIntoCarbonPlateAndInspectReportsIt() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = join(server);
        LabMachine crucible = machine(level, AT, LabBlocks.Kind.CRUCIBLE);
        crucible.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, 2));
        crucible.setItem(LabMachine.REAGENT_SLOT, new ItemStack(Items.IRON_INGOT, 1));
        // 2 coal, 1 iron and 24000 FE: one batch runs 100 ticks at 24 FE a tick.
        charge(level, AT, 24000);

        run(server, 99);
        assertEquals(LabBlocks.Mode.RUNNING, level.getBlockState(AT).getValue(LabBlocks.MODE));
        // After 99 ticks the store holds 24000 - 99*24 = 21624 and the batch is still running.
        assertEquals(24000 - 99 * 24, crucible.metric(0));
        // The 100th tick finishes it: 2 carbon plates, both inputs used, the waste meter at 41 and
        // metric 5 up to 5.
        run(server, 1);
        assertEquals(2, crucible.getItem(LabMachine.PRODUCT_SLOT).getCount());
        assertTrue(crucible.getItem(LabMachine.PRODUCT_SLOT).is(Chemistry.item("carbon_plate")));
        assertTrue(crucible.getItem(LabMachine.FEED_SLOT).isEmpty() && crucible.getItem(LabMachine.REAGENT_SLOT).isEmpty());
        assertEquals(41, saved(crucible).getInt("WasteMeter"));
        assertEquals(5, crucible.metric(5));
        // One more tick with no input drops the machine to IDLE.
        run(server, 1);
        assertEquals(0, crucible.metric(3));
        assertEquals(LabBlocks.Mode.IDLE, level.getBlockState(AT).getValue(LabBlocks.MODE));

        alex.moveTo(4.5, 63, 1.5, 0, 0);
        // The order goes out as the client player, who stands near the crucible, and the reply
        // lands in LabNetwork.report.
        Minecraft.getInstance().player = alex.connection.client;
        PacketDistributor.sendToServer(new LabNetwork.Order(LabNetwork.INSPECT, 0));
        server.tick();
        List<String> report = LabNetwork.report.stream().map(Component::getString).toList();
        assertTrue(report.contains("ARC CRUCIBLE  /  WAITING FOR INPUT"), report.toString());
        assertTrue(report.contains("Fix: " + LabMachine.FIX[0]), report.toString());
    }

    @Test
    void crucibleMeltsDownWhenItsHeatReachesAHundredMidBatch() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = join(server);
        List<String> granted = watch(alex, "overheat", "scrap_heap");
        // Stone under the north neighbour, the block where the scrap heap is expected.
        level.setBlockAndUpdate(AT.relative(Direction.NORTH).below(), Blocks.STONE.defaultBlockState());
        LabMachine crucible = machine(level, AT, LabBlocks.Kind.CRUCIBLE);
        crucible.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, 20));
        crucible.setItem(LabMachine.REAGENT_SLOT, new ItemStack(Items.IRON_INGOT, 10));
        charge(level, AT, 24000);

        // 660 ticks finish six 100-tick batches, using 12 coal, and put heat at 99.
        run(server, 660);
        assertEquals(99, crucible.metric(4));
        assertEquals(20 - 12, crucible.getItem(LabMachine.FEED_SLOT).getCount());
        // Twenty more ticks reach heat 100 mid-batch: one more coal is gone, a scrap heap lands to
        // the north, and metric 5 reads 6 batches times 5 plus 15 = 45.
        run(server, 20);
        assertEquals(100, crucible.metric(4));
        assertEquals(20 - 12 - 1, crucible.getItem(LabMachine.FEED_SLOT).getCount());
        assertTrue(level.getBlockState(AT.relative(Direction.NORTH)).is(Hardship.SCRAP_HEAP.get()));
        assertEquals(6 * 5 + 15, crucible.metric(5));
        assertEquals(0, crucible.metric(1));
        // Grants arrive in order: overheat first, then scrap_heap.
        assertEquals(List.of("overheat", "scrap_heap"), granted);
        assertTrue(alex.messages.stream().anyMatch(m -> m.getString().startsWith("MELTDOWN")));
        assertEquals(6, crucible.metric(3));
        // After the meltdown the block shows HOT, not IDLE.
        assertEquals(LabBlocks.Mode.HOT, level.getBlockState(AT).getValue(LabBlocks.MODE));
    }

    @Test
    void dynamoBurnsCoalIntoTheCapacitorBankBesideIt() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        LabMachine dynamo = machine(level, AT, LabBlocks.Kind.DYNAMO);
        PowerNode bank = node(level, AT.relative(Direction.EAST), false, 0);
        dynamo.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, 1));

        // The first tick takes the single coal and passes 72 FE into the bank to the east.
        run(server, 1);
        assertTrue(dynamo.getItem(LabMachine.FEED_SLOT).isEmpty());
        assertEquals(72, bank.stored());
        // The burn lasts 400 ticks: after 399 the bank holds 399*72 = 28728, the dynamo keeps
        // nothing, and it still shows RUNNING.
        run(server, 398);
        assertEquals(399 * 72, bank.stored());
        assertEquals(0, dynamo.metric(0));
        assertEquals(LabBlocks.Mode.RUNNING, level.getBlockState(AT).getValue(LabBlocks.MODE));
        // Two more ticks end the burn at 400*72 = 28800 FE and return the dynamo to IDLE.
        run(server, 2);
        assertEquals(LabBlocks.Mode.IDLE, level.getBlockState(AT).getValue(LabBlocks.MODE));
        assertEquals(400 * 72, bank.stored());
    }

    @Test
    void capacitorBankPowersTheMachineBesideIt() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        LabMachine crucible = machine(level, AT, LabBlocks.Kind.CRUCIBLE);
        PowerNode bank = node(level, AT.relative(Direction.EAST), false, 10_000);
        // The bank pushes 256 FE a tick into the crucible west of it: 768 after 3 ticks, leaving
        // 9232 in the bank.
        run(server, 3);
        assertEquals(3 * 256, crucible.metric(0));
        assertEquals(10_000 - 3 * 256, bank.stored());
        // The signal is 1 + 14*stored/200000 in integer division: 14*9232 = 129248 divides to 0,
        // so the signal is 1.
        assertEquals(1 + 14 * bank.stored() / 200_000, level.getBlockState(AT.relative(Direction.EAST)).getAnalogOutputSignal(level, AT.relative(Direction.EAST)));
    }

    @Test
    void hoppersFeedTheTopAndSideAndEmptyTheBottom() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        LabMachine crucible = machine(level, AT, LabBlocks.Kind.CRUCIBLE);
        charge(level, AT, 2400);
        // The top face inserts into the feed slot and a side face into the reagent slot; an empty
        // remainder means all of it was taken.
        assertTrue(pipe(level, AT, Direction.UP).insertItem(0, new ItemStack(Items.COAL, 2), false).isEmpty());
        assertTrue(pipe(level, AT, Direction.NORTH).insertItem(0, new ItemStack(Items.IRON_INGOT, 1), false).isEmpty());
        assertEquals(2, crucible.getItem(LabMachine.FEED_SLOT).getCount());
        assertEquals(1, crucible.getItem(LabMachine.REAGENT_SLOT).getCount());

        // 2400 FE is exactly one 100-tick batch at 24 FE a tick, and the bottom face extracts the
        // 2 plates it makes.
        run(server, 100);
        IItemHandler bottom = pipe(level, AT, Direction.DOWN);
        ItemStack out = bottom.extractItem(0, 64, false);
        assertTrue(out.is(Chemistry.item("carbon_plate")));
        assertEquals(2, out.getCount());
        assertTrue(crucible.getItem(LabMachine.PRODUCT_SLOT).isEmpty());
    }

    @Test
    void coolantCoolsAndTheWrenchServicesAndPacksUpAMachine() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = join(server);
        LabMachine crucible = machine(level, AT, LabBlocks.Kind.CRUCIBLE);
        crucible.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, 9));
        crucible.setItem(LabMachine.REAGENT_SLOT, new ItemStack(Items.IRON_INGOT, 4));
        charge(level, AT, 24000);
        // 400 ticks finish four batches, using 8 coal and all 4 iron, with heat at 60 and metric 5
        // at 4 times 5 = 20.
        run(server, 400);
        assertEquals(60, crucible.metric(4));
        assertEquals(20, crucible.metric(5));

        ItemStack gel = stack("coolant_gel", 2);
        // One gel takes heat from 60 to 15, is used from the stack and raises the coolant_used
        // counter to 1.
        assertEquals(InteractionResult.SUCCESS, use(alex, gel, AT, Direction.UP));
        assertEquals(15, crucible.metric(4));
        assertEquals(1, gel.getCount());
        assertEquals(1, LabData.read(alex).getInt("coolant_used"));
        assertEquals("Coolant applied. Heat 15%", said(alex));

        ItemStack wrench = new ItemStack(MeterItems.WRENCH.get());
        // A plain wrench click resets metric 5 to 0 and costs 2 damage.
        use(alex, wrench, AT, Direction.UP);
        assertEquals(0, crucible.metric(5));
        assertEquals(2, wrench.getDamageValue());
        assertEquals(1, LabData.read(alex).getInt("maintenance"));
        assertEquals("SERVICED  /  Wear reset", said(alex));

        // Sneaking with the wrench packs the machine up for 1 more damage, dropping the one coal
        // left, the 8 plates and the crucible item.
        alex.setShiftKeyDown(true);
        use(alex, wrench, AT, Direction.UP);
        assertTrue(level.getBlockState(AT).isAir());
        assertEquals(3, wrench.getDamageValue());
        assertEquals(1, dropped(level, Items.COAL));
        assertEquals(8, dropped(level, Chemistry.item("carbon_plate")));
        assertEquals(1, dropped(level, LabBlocks.BLOCK_ITEMS.get(LabBlocks.Kind.CRUCIBLE).get()));
        assertTrue(said(alex).startsWith("Packed up "), said(alex));
    }
}
