/*
 * Checks the machine rules on the shared test server: each test places machines and power nodes
 * with the helpers from MachineJobsTest, fills their slots and energy, advances the server with
 * run, then reads metrics, slots, block states and saved tags. Across these tests metric(0)
 * follows the charged energy and metric(3) a status code: 0 idle, 1 short of energy, 2 running, 3
 * product full, 4 redstone signal, 5 no water, 6 meltdown, 7 worn, 8 waste full. Every test builds
 * on its own positions, so results do not depend on the order the tests run in.
 */
package dev.qualevex;

import static dev.qualevex.MachineJobsTest.charge;
import static dev.qualevex.MachineJobsTest.machine;
import static dev.qualevex.MachineJobsTest.node;
import static dev.qualevex.MachineJobsTest.pipe;
import static dev.qualevex.MachineJobsTest.run;
import static dev.qualevex.MachineJobsTest.saved;
import static dev.qualevex.MachineJobsTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** The rules the machine jobs rest on: recipe choice, status codes, heat, waste, dynamo fuel, node levelling and faces. */
class MachineRulesTest {
    /**
     * The positions sit six blocks apart, so a block placed one step off one machine (a heat sink,
     * water, a neighbour crucible) never touches another test machine.
     */
    private static final BlockPos A = new BlockPos(4, 64, 4), B = new BlockPos(10, 64, 4), C = new BlockPos(16, 64, 4),
            D = new BlockPos(4, 64, 10), E = new BlockPos(10, 64, 10), F = new BlockPos(16, 64, 10);

    /**
     * The standard crucible batch takes 2 coal and 1 iron and draws 24 FE a tick for 100 ticks, so
     * 2400 FE pays for exactly one batch.
     */
    private static LabMachine crucible(ServerLevel level, BlockPos pos, int coal, int iron, int fe) {
        LabMachine machine = machine(level, pos, LabBlocks.Kind.CRUCIBLE);
        machine.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, coal));
        machine.setItem(LabMachine.REAGENT_SLOT, new ItemStack(Items.IRON_INGOT, iron));
        charge(level, pos, fe);
        return machine;
    }

    /**
     * Only machine blocks carry MODE, so the position must hold a machine block.
     */
    private static LabBlocks.Mode mode(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getValue(LabBlocks.MODE);
    }

    /** Gives the machine a saved value, as a world saved with it would load it. */
    private static void load(LabMachine machine, String key, int value) {
        // The tag starts from the machine's full saved state, so loading it back changes only the
        // one key.
        CompoundTag tag = saved(machine);
        tag.putInt(key, value);
        // Needs the machine already placed in a level, because the registry access comes from that
        // level.
        machine.loadWithComponents(tag, machine.getLevel().registryAccess());
    }

    /**
     * The reactor's reagent is swapped mid-batch, the crucible starts with one coal too few and is
     * topped up later, and the farm has water next to it.
     */
    @Test
    void reagentPicksTheRecipeCountsAreMinimumsASwitchResetsProgressAndFarmsKeepTheirFeed() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        LabMachine reactor = machine(level, A, LabBlocks.Kind.REACTOR);
        reactor.setItem(LabMachine.FEED_SLOT, stack("blank_cartridge", 4));
        reactor.setItem(LabMachine.REAGENT_SLOT, stack("adrenal_serum", 1));
        charge(level, A, 24000);
        // One coal is below the batch's two, so this crucible stays idle at status 0 until topped
        // up.
        LabMachine short_ = crucible(level, B, 1, 1, 2400);
        level.setBlockAndUpdate(C.relative(Direction.NORTH), Blocks.WATER.defaultBlockState());
        LabMachine farm = machine(level, C, LabBlocks.Kind.HYDROPONIC);
        farm.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.CARROT, 1));
        farm.setItem(LabMachine.REAGENT_SLOT, stack("nutrient_pellet", 2));
        charge(level, C, 24000);

        // Progress grows by one a tick, so 50 ticks leave the reactor at 50.
        run(server, 50);
        assertEquals(50, reactor.metric(1));
        assertEquals(0, short_.metric(3));
        // A different reagent picks a different recipe, so after one tick progress reads 1, not
        // 51.
        reactor.setItem(LabMachine.REAGENT_SLOT, stack("estrogen", 1));
        short_.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, 3));
        run(server, 1);
        assertEquals(1, reactor.metric(1));
        assertEquals(2, short_.metric(3));
        // 1 tick after the swap plus 99 more is a full 100-tick batch on the new recipe.
        run(server, 99);
        assertTrue(reactor.getItem(LabMachine.PRODUCT_SLOT).is(Chemistry.item("comedown_cartridge")));
        assertEquals(4, reactor.getItem(LabMachine.PRODUCT_SLOT).getCount());
        // Three coal meet the minimum of two; the batch uses two and leaves one.
        assertEquals(1, short_.getItem(LabMachine.FEED_SLOT).getCount());
        // The farm yields six products yet keeps its one carrot and uses just one of its two
        // pellets.
        assertEquals(6, farm.getItem(LabMachine.PRODUCT_SLOT).getCount());
        assertEquals(1, farm.getItem(LabMachine.FEED_SLOT).getCount());
        assertEquals(1, farm.getItem(LabMachine.REAGENT_SLOT).getCount());
    }

    /**
     * One crucible-like machine per fault, all checked after a single tick, then the faults are
     * cleared to show each machine resumes.
     */
    @Test
    void eachFaultPausesTheMachineWithItsOwnStatus() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        // The player stands between B and E, and granted records each criterion named "jam" that
        // the player is granted.
        ServerPlayer alex = MachineJobsTest.join(server);
        alex.moveTo(10.5, 64, 7.5, 0, 0);
        List<String> granted = MachineJobsTest.watch(alex, "jam");
        // 23 FE is one short of a tick's 24, so the machine pauses with status 1.
        LabMachine starved = crucible(level, A, 2, 1, 23);
        LabMachine full = crucible(level, B, 2, 1, 2400);
        // 63 leaves room for one item, fewer than the two a batch yields (three batches give six
        // in the waste test), so status 3.
        full.setItem(LabMachine.PRODUCT_SLOT, stack("carbon_plate", 63));
        LabMachine signalled = crucible(level, C, 2, 1, 2400);
        // A redstone block beside the machine powers it and gives status 4.
        level.setBlockAndUpdate(C.relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState());
        LabMachine dry = machine(level, D, LabBlocks.Kind.HYDROPONIC);
        dry.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.WHEAT_SEEDS, 1));
        dry.setItem(LabMachine.REAGENT_SLOT, stack("nutrient_pellet", 1));
        charge(level, D, 2400);
        LabMachine worn = crucible(level, E, 2, 1, 2400);
        // Wear 95 still runs (status 2); one finished batch brings it to 100.
        load(worn, "Wear", 95);
        LabMachine wasteFull = crucible(level, F, 2, 1, 2400);
        // A full stack of slag in the waste slot gives status 8.
        wasteFull.setItem(LabMachine.WASTE_SLOT, stack("slag", 64));

        run(server, 1);
        assertEquals(List.of(1, 3, 4, 5, 2, 8), List.of(starved.metric(3), full.metric(3), signalled.metric(3),
                dry.metric(3), worn.metric(3), wasteFull.metric(3)));
        // A paused machine draws no energy, so both still hold exactly what they were charged.
        assertEquals(23, starved.metric(0));
        assertEquals(2400, full.metric(0));
        assertEquals(LabBlocks.Mode.PAUSED, mode(level, A));
        // Brings the machine to 24 FE, exactly one tick's draw: progress becomes 1 and the status
        // drops back to 1.
        charge(level, A, 1);
        level.removeBlock(C.relative(Direction.EAST), false);
        level.setBlockAndUpdate(D.relative(Direction.WEST), Blocks.WATER.defaultBlockState());
        run(server, 2);
        assertEquals(1, starved.metric(1));
        assertEquals(1, starved.metric(3));
        assertEquals(2, signalled.metric(3));
        assertEquals(2, dry.metric(3));

        // 1 + 2 + 98 ticks complete the worn crucible's single 100-tick batch.
        run(server, 98);
        assertEquals(100, worn.metric(5));
        run(server, 1);
        // Once wear reaches 100 the next tick pauses it with status 7.
        assertEquals(7, worn.metric(3));
        assertEquals(LabBlocks.Mode.PAUSED, mode(level, E));
        worn.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, 2));
        worn.setItem(LabMachine.REAGENT_SLOT, new ItemStack(Items.IRON_INGOT, 1));
        // Even with a fresh batch loaded, progress stays 0 through 200 ticks.
        run(server, 200);
        assertEquals(0, worn.metric(1));
        // Only one "jam" grant over the whole test.
        assertEquals(List.of("jam"), granted);
    }

    /**
     * An open heat sink keeps a crucible cold, an enclosed one lets heat rise, and a crucible
     * loaded at heat 99 melts down.
     */
    @Test
    void openHeatSinksCoolAndAMeltdownPausesUntilSixtyOnce() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        crucible(level, A, 2, 1, 2400);
        // Nothing encloses this sink, so after 20 ticks this crucible's heat still reads 0.
        level.setBlockAndUpdate(A.relative(Direction.EAST), LabBlocks.HEAT_SINK.get().defaultBlockState());
        LabMachine enclosed = crucible(level, B, 2, 1, 2400);
        BlockPos sink = B.relative(Direction.EAST);
        level.setBlockAndUpdate(sink, LabBlocks.HEAT_SINK.get().defaultBlockState());
        // Stone on the five free sides and the machine on the sixth enclose the sink, and heat
        // climbs to 3 in 20 ticks.
        for (Direction side : new Direction[]{Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST})
            level.setBlockAndUpdate(sink.relative(side), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(C, LabBlocks.MACHINES.get(LabBlocks.Kind.CRUCIBLE).get().defaultBlockState());
        LabMachine hot = (LabMachine) level.getBlockEntity(C);
        hot.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.COAL, 64));
        hot.setItem(LabMachine.REAGENT_SLOT, new ItemStack(Items.IRON_INGOT, 32));
        charge(level, C, 24000);
        // Heat 99 is one short of 100, so the first running tick sets off the meltdown.
        load(hot, "Heat", 99);

        run(server, 20);
        assertEquals(0, ((LabMachine) level.getBlockEntity(A)).metric(4));
        assertEquals(3, enclosed.metric(4));
        assertEquals(100, hot.metric(4));
        // The meltdown drops a scrap heap above the machine and sets wear to 15.
        assertTrue(level.getBlockState(C.above()).is(Hardship.SCRAP_HEAP.get()));
        assertEquals(15, hot.metric(5));

        // Counts the ticks the machine stays at status 6.
        int paused = 0;
        for (; hot.metric(3) == 6; paused++) server.tick();
        // Heat falls from 100 to 60 over the 800 paused ticks, then the machine runs again with
        // status 2.
        assertEquals(800, paused);
        assertEquals(60, hot.metric(4));
        assertEquals(2, hot.metric(3));
        // Wear is still 15, so the meltdown fires once and does not repeat.
        assertEquals(15, hot.metric(5));
        // Feed drops by just one from 64.
        assertEquals(63, hot.getItem(LabMachine.FEED_SLOT).getCount());
    }

    /**
     * Three crucible batches add 123 to WasteMeter: 100 falls out as one slag and 23 stays, while
     * a slag recycle adds nothing.
     */
    @Test
    void wasteFallsAsSlagPerHundredAndRecyclingMakesNone() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = MachineJobsTest.join(server);
        // Six coal, three iron and 7200 FE pay for exactly three batches.
        LabMachine crucible = crucible(level, A, 6, 3, 7200);
        LabMachine recycler = machine(level, B, LabBlocks.Kind.CRUCIBLE);
        recycler.setItem(LabMachine.FEED_SLOT, stack("slag", 4));
        recycler.setItem(LabMachine.REAGENT_SLOT, new ItemStack(Items.SAND, 1));
        charge(level, B, 2880);

        // Two batches have not yet reached 100 on the meter, so no slag yet.
        run(server, 200);
        assertTrue(crucible.getItem(LabMachine.WASTE_SLOT).isEmpty());
        run(server, 100);
        assertEquals(6, crucible.getItem(LabMachine.PRODUCT_SLOT).getCount());
        assertEquals(1, crucible.getItem(LabMachine.WASTE_SLOT).getCount());
        assertEquals(23, saved(crucible).getInt("WasteMeter"));
        // Four slag and one sand give three iron nuggets, leave no slag and keep the meter at 0.
        assertEquals(3, recycler.getItem(LabMachine.PRODUCT_SLOT).getCount());
        assertTrue(recycler.getItem(LabMachine.PRODUCT_SLOT).is(Items.IRON_NUGGET));
        assertTrue(recycler.getItem(LabMachine.WASTE_SLOT).isEmpty());
        assertEquals(0, saved(recycler).getInt("WasteMeter"));
        // The recycle also counts once in the player's lab data under "recycled".
        assertEquals(1, LabData.read(alex).getInt("recycled"));
    }

    /**
     * The dynamo takes only fuel from above, shows no slots below, splits output between
     * neighbours, and keeps its fuel once its buffer is full.
     */
    @Test
    void dynamoStopsAtAFullBufferKeepingItsFuelAndSplitsItsOutput() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        LabMachine alone = machine(level, A, LabBlocks.Kind.DYNAMO);
        IItemHandler top = pipe(level, A, Direction.UP);
        // A stick is not fuel, so all of it comes back.
        assertEquals(1, top.insertItem(0, new ItemStack(Items.STICK, 1), false).getCount());
        assertTrue(top.insertItem(0, new ItemStack(Items.COAL, 2), false).isEmpty());
        assertEquals(0, pipe(level, A, Direction.DOWN).getSlots());
        LabMachine shared = machine(level, C, LabBlocks.Kind.DYNAMO);
        shared.setItem(LabMachine.FEED_SLOT, new ItemStack(Items.BLAZE_ROD, 1));
        LabMachine east = machine(level, C.relative(Direction.EAST), LabBlocks.Kind.CRUCIBLE);
        LabMachine west = machine(level, C.relative(Direction.WEST), LabBlocks.Kind.CRUCIBLE);

        run(server, 1);
        // In one tick the dynamo sends 72 FE, 36 to each crucible, and keeps none.
        assertEquals(List.of(36, 36, 0), List.of(east.metric(0), west.metric(0), shared.metric(0)));
        assertEquals(849, shared.metric(6));
        run(server, 333);
        // With nothing to feed, 334 ticks fill the buffer to CAPACITY and the comparator reads 15.
        assertEquals(LabMachine.CAPACITY, alone.metric(0));
        assertEquals(15, level.getBlockState(A).getAnalogOutputSignal(level, A));
        run(server, 100);
        // Once full, 100 more ticks leave one of the two coal unburnt.
        assertEquals(66, alone.metric(6));
        assertEquals(1, alone.getItem(LabMachine.FEED_SLOT).getCount());
    }

    /**
     * Adjacent nodes move half their gap each tick, capped by a rate, and feed machines 128 FE a
     * tick.
     */
    @Test
    void nodesLevelByHalfTheGapWithinTheirRateAndCapacity() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        // A gap of 250 moves 125, so both end at 1000.
        PowerNode high = node(level, A, true, 1125), low = node(level, A.relative(Direction.EAST), true, 875);
        // A gap of 15 stays as it is after a tick.
        PowerNode near = node(level, B, true, 1000), nearer = node(level, B.relative(Direction.EAST), true, 985);
        // Half of this gap would be 60,000, but only 256 moves in one tick.
        PowerNode full = node(level, C, false, 160_000), empty = node(level, C.relative(Direction.EAST), false, 40_000);
        // Asked for 5000, this node holds 2000, and it still gives its crucible 128 in a tick.
        PowerNode capped = node(level, D, true, 5000);
        LabMachine fed = machine(level, D.relative(Direction.EAST), LabBlocks.Kind.CRUCIBLE);
        // The other kind of node gives 128 to each crucible beside it.
        node(level, E, false, 10_000);
        LabMachine left = machine(level, E.relative(Direction.WEST), LabBlocks.Kind.CRUCIBLE);
        LabMachine right = machine(level, E.relative(Direction.EAST), LabBlocks.Kind.CRUCIBLE);
        assertEquals(2000, capped.stored());

        run(server, 1);
        assertEquals(List.of(1000, 1000), List.of(high.stored(), low.stored()));
        assertEquals(List.of(1000, 985), List.of(near.stored(), nearer.stored()));
        assertEquals(List.of(160_000 - 256, 40_000 + 256), List.of(full.stored(), empty.stored()));
        assertEquals(128, fed.metric(0));
        assertEquals(List.of(128, 128), List.of(left.metric(0), right.metric(0)));
    }

    /**
     * Top takes only feed, sides only reagent, bottom takes nothing and gives back product, waste
     * and buckets; a regulator shows one slot on both faces tried.
     */
    @Test
    void facesTakeOnlyRecipeInputsAndGiveBackOnlyProductWasteAndBuckets() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        LabMachine crucible = machine(level, A, LabBlocks.Kind.CRUCIBLE);
        IItemHandler top = pipe(level, A, Direction.UP), side = pipe(level, A, Direction.WEST),
                bottom = pipe(level, A, Direction.DOWN);
        // A stick is no recipe input, so the top hands it back.
        assertEquals(1, top.insertItem(0, new ItemStack(Items.STICK, 1), false).getCount());
        assertEquals(1, side.insertItem(0, new ItemStack(Items.MILK_BUCKET, 1), false).getCount());
        assertEquals(1, bottom.insertItem(0, new ItemStack(Items.MILK_BUCKET, 1), false).getCount());
        assertTrue(top.insertItem(0, new ItemStack(Items.MILK_BUCKET, 1), false).isEmpty());
        // Milk bucket as feed from above and two sugar as reagent from a side make a recipe.
        assertTrue(side.insertItem(0, stack("minecraft:sugar", 2), false).isEmpty());
        // With no face given the handler shows all four slots.
        assertEquals(4, pipe(level, A, null).getSlots());
        assertTrue(bottom.extractItem(2, 1, false).isEmpty());
        // 24 FE a tick for the 80-tick batch, 1920 FE in all.
        charge(level, A, 24 * 80);

        run(server, 80);
        // The batch yields six products in slot 0 and leaves an empty bucket in slot 2.
        assertEquals(6, bottom.extractItem(0, 64, false).getCount());
        ItemStack bucket = bottom.extractItem(2, 1, false);
        assertTrue(bucket.is(Items.BUCKET));
        assertTrue(crucible.isEmpty());
        BlockState regulator = LabBlocks.MACHINES.get(LabBlocks.Kind.REGULATOR).get().defaultBlockState();
        level.setBlockAndUpdate(B, regulator);
        assertEquals(1, pipe(level, B, Direction.DOWN).getSlots());
        assertEquals(1, pipe(level, B, Direction.NORTH).getSlots());
    }
}
