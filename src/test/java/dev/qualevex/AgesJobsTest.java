/*
 * Plays each job of the ages end to end on a fresh server and checks the outcome through blocks,
 * inventory counts, lab counters and trigger events. Random results are handled in two ways: by
 * looping until the event happens under a fixed cap, or by bounding tallies over many tries.
 * Either way, no assertion rests on a single roll.
 */
package dev.qualevex;

import static dev.qualevex.Fabrication.Blueprint.*;
import static dev.qualevex.Fabrication.Material.BONE;
import static dev.qualevex.Fabrication.Material.COPPER;
import static dev.qualevex.Fabrication.Material.FLINT;
import static dev.qualevex.Fabrication.Material.IRON;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Each job of the ages and the tool gates, from its start in the game. */
class AgesJobsTest extends AgesBase {
    @Test
    void arrivalAndRespawnRing() {
        level.setFlatFloor(GRASS_BLOCK.defaultBlockState());
        p = TestHost.join(server, "Sam");
        // Counts entity-event packets with id 22 in this player's send log. Being a Supplier, each
        // call recounts the whole log, so the count grows as events are sent.
        java.util.function.Supplier<Long> hidden = () -> p.connection.sent.stream().filter(pk -> pk instanceof ClientboundEntityEventPacket e && e.eventId() == 22).count();
        // Joining sends exactly one.
        assertEquals(1, hidden.get());
        double away = Math.hypot(p.getX(), p.getZ());
        // The arrival point must lie 499..2001 blocks from the origin, measured across x and z
        // only.
        assertTrue(away >= 499 && away <= 2001);
        p.teleportTo(server.getLevel(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        // Crossing into the Nether sends a second one.
        assertEquals(2, hidden.get());
        p.teleportTo(level, 0.5, 64, 0.5, 0, 0);

        BlockPos bed = pos(5000, 64, 0);
        set(bed, Caveman.BEDROLL.get());
        p.setRespawnPosition(level.dimension(), bed, 0, false, true);
        // Setting the respawn point at a bedroll records bed tier 1 in the player's lab data.
        assertEquals(1, LabData.read(p).getCompound("bed").getInt("tier"));
        p.hurt(p.damageSources().generic(), 1000);
        p = server.respawn(p, false);
        away = Math.hypot(p.getX() - 5000.5, p.getZ() - 0.5);
        // A bedroll respawn lands 63..257 blocks from the bedroll's centre rather than on it.
        assertTrue(away >= 63 && away <= 257);

        BlockPos bunk = pos(-5000, 64, 0);
        set(bunk, Metalworks.RECOVERY_BUNK.get());
        set(bunk.above(), LabBlocks.CAPACITOR.get());
        PowerNode bank = (PowerNode) level.getBlockEntity(bunk.above());
        while (bank.stored() < 30000) bank.power.receiveEnergy(256, false);
        int stored = bank.stored();
        p.setRespawnPosition(level.dimension(), bunk, 0, false, true);
        p.hurt(p.damageSources().generic(), 1000);
        p = server.respawn(p, false);
        // A charged bunk puts the player on the bunk itself (-5000 + 0.5) and draws exactly
        // BUNK_CHARGE from the capacitor above.
        assertEquals(-4999.5, p.getX());
        assertEquals(stored - Metalworks.BUNK_CHARGE, bank.stored());
    }

    @Test
    void bedsAndSleeping() {
        BlockPos bed = pos(0, 64, 6);
        set(bed.below(), STONE);
        set(bed.above(3), STONE);
        set(bed, Caveman.BEDROLL.get());
        // with someone awake the night goes on: getting up early counts no night
        var awake = TestHost.join(server, "Sam");
        // At day time 13000 the bedroll can be slept in.
        level.setDayTime(13000);
        click(bed);
        // 101 ticks of sleep pass, but with the other player awake no night is counted.
        ticks(101);
        p.stopSleepInBed(false, true);
        assertEquals(0, lab("bedroll_nights"));
        // Logging the other player out lets the remaining nights count.
        server.logout(awake);
        for (int night = 1; night <= 7; night++) {
            // Rounds down to the current day's start and adds 13000. For example, 50000 becomes
            // 48000 + 13000 = 61000, so each pass begins at that day's night.
            level.setDayTime(level.getDayTime() / 24000 * 24000 + 13000);
            // If Wilds.topGHour holds for that night, the test jumps a full day ahead and sleeps
            // on the next one instead.
            if (Wilds.topGHour(level)) level.setDayTime(level.getDayTime() + 24000);
            click(bed);
            assertTrue(p.isSleeping());
            ticks(101);
            assertEquals(night, lab("bedroll_nights"));
            // The first night puts one point of WEAR on the bedroll.
            if (night == 1) assertEquals(1, at(bed).getValue(Caveman.Bedroll.WEAR));
        }
        // After seven counted nights the bedroll is gone.
        assertTrue(at(bed).isAir());

        set(bed, RED_BED);
        level.setDayTime(level.getDayTime() / 24000 * 24000 + 13000);
        // A vanilla red bed is refused at night with OTHER_PROBLEM.
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, p.startSleepInBed(bed).left().orElseThrow());
        set(bed, Metalworks.RECOVERY_BUNK.get());
        click(bed);
        // A recovery bunk with no room around it only gives the sealed-room message.
        assertEquals("A bed needs a sealed room: walls, a roof, a door and light.", p.messages.getLast().getString());
    }

    @Test
    void rocks() {
        BlockPos loose = pos(3, 64, 0);
        set(loose.below(), STONE);
        set(loose, Caveman.LOOSE_ROCK.get());
        // A bare-handed click takes the loose rock away and gives one rock item.
        click(loose);
        assertTrue(at(loose).isAir());
        assertEquals(1, count(Caveman.ROCK.get()));

        Cow cow = spawn(EntityType.COW, 0.5, 64, 4.5);
        float health = cow.getHealth();
        // Yaw 0 faces +z, toward the cow four blocks away, and pitch 10 tilts the view slightly
        // down.
        p.moveTo(0.5, 64, 0.5, 0, 10);
        ItemStack rocks = of(Caveman.ROCK.get(), 2);
        useItem(rocks);
        assertEquals(1, rocks.getCount());
        ticks(10);
        // The thrown rock spends one of the two held and takes 2 health off the cow within 10
        // ticks.
        assertEquals(health - 2, cow.getHealth(), 1e-4);
    }

    @Test
    void fireMakingAndFuel() {
        BlockPos fire = pos(0, 64, 2);
        set(fire.below(), STONE);
        // Using the campfire item on the top face of the stone places it at fire.
        use(of(Items.CAMPFIRE), fire.below());
        assertFalse(at(fire).getValue(CampfireBlock.LIT));
        // A newly placed campfire is unlit and starts with one log's worth of fuel.
        assertEquals(Caveman.LOG_FUEL, Caveman.fuel(level, fire));
        use(of(OAK_LOG), fire);
        use(of(Items.STICK), fire);
        // Feeding a log and a stick adds to that fuel: 2 * LOG_FUEL + STICK_FUEL.
        assertEquals(2 * Caveman.LOG_FUEL + Caveman.STICK_FUEL, Caveman.fuel(level, fire));

        // The player stands over the campfire looking straight down.
        p.moveTo(0.5, 65, 2.5, 0, 90);
        ItemStack drill = of(Caveman.BOW_DRILL.get());
        int draws = 0;
        // Each draw holds the bow drill for USE_TICKS. The loop stops once the fire lights or
        // after 40 draws, and each draw wears the drill by one, so its damage equals the number of
        // draws.
        while (!at(fire).getValue(CampfireBlock.LIT) && draws < 40) {
            use(drill, fire);
            ticks(Caveman.BowDrill.USE_TICKS);
            draws++;
        }
        assertTrue(at(fire).getValue(CampfireBlock.LIT));
        assertEquals(1, lab("bow_drill_fires"));
        assertEquals(draws, drill.getDamageValue());

        ItemStack flint = of(Items.FLINT_AND_STEEL);
        int lit = 0;
        for (int i = 0; i < 40; i++) {
            // The fire is put out before every strike, so each of the 40 strikes is a fresh
            // attempt.
            level.setBlockAndUpdate(fire, at(fire).setValue(CampfireBlock.LIT, false));
            use(flint, fire);
            if (at(fire).getValue(CampfireBlock.LIT)) lit++;
        }
        assertTrue(lit > 3 && lit < 37);
        // Flint and steel lights only some strikes, between 4 and 36 of 40, yet every strike costs
        // one durability.
        assertEquals(40, flint.getDamageValue());
        BlockPos side = fire.relative(Direction.EAST);
        // Striking the campfire's east face tries to set fire to the block beside it, with up to
        // 40 attempts.
        for (int i = 0; i < 40 && !at(side).is(FIRE); i++) use(flint, fire, Direction.EAST);
        assertTrue(at(side).is(FIRE));
    }

    @Test
    void miningMishaps() {
        int slips = 0;
        for (Fabrication.Blueprint kind : List.of(MATTOCK, KNIFE)) { // 200 rolls at 10%: a slip is sure
            ItemStack fresh = tool(kind, IRON);
            hold(fresh);
            // worn takes the damage value after each pass. A failed mine must therefore come
            // within the first 100 swings of that tool and add exactly one damage.
            for (int i = 0, worn = 0; i < 110; worn = fresh.getDamageValue(), i++)
                if (!mine(pos(2, 64, 0), DIRT)) assertTrue(++slips > 0 && i < 100 && fresh.getDamageValue() == worn + 1);
        }
        // familiar_mattock reads 100 after the 220 swings.
        assertEquals(100, lab("familiar_mattock"));
        assertTrue(slips > 0);

        unlockPickaxe();
        int[] caveIns = watch("cave_in");
        hold(of(Items.IRON_PICKAXE));
        p.moveTo(0.5, 10, 0.5, 0, 0);
        // The player stands at y 10 under a stone layer at y 15 that spans -3..3.
        fill(pos(-3, 15, -3), pos(3, 15, 3), STONE);
        BlockPos face = pos(0, 11, 2);
        // Mines stone at the same face, and every mine must succeed. The loop stops at the first
        // cave-in or after 300 mines.
        for (int i = 0; i < 300 && caveIns[0] == 0; i++) assertTrue(mine(face, STONE));
        assertEquals(1, caveIns[0]);
        int falling = level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(face).inflate(8), e -> true).size();
        // The cave-in drops between one and four falling blocks within 8 blocks of the face.
        assertTrue(falling >= 1 && falling <= 4);
    }

    @Test
    void treeStumps() {
        BlockPos base = pos(0, 64, 4);
        set(base.below(), DIRT);
        // A four-log trunk topped with leaves.
        for (int up = 0; up < 4; up++) set(base.above(up), OAK_LOG);
        set(base.above(4), OAK_LEAVES);
        hold(tool(HATCHET, FLINT));
        // The loop body is empty: it retries breaking the base with a flint hatchet until it
        // succeeds, up to 30 times.
        for (int i = 0; i < 30 && !breaks(base); i++) ;
        server.tick();
        // One tick later the felled base has become a stump.
        assertTrue(at(base).is(StoneAge.STUMP.get()));
        hold(ItemStack.EMPTY);
        // The stump comes out bare-handed and counts once in stumps_dug.
        assertTrue(breaks(base));
        assertEquals(1, lab("stumps_dug"));
    }

    @Test
    void weeds() {
        fill(pos(-1, 63, -1), pos(1, 63, 1), FARMLAND);
        BlockPos weeds = pos(0, 64, 0), crop = pos(1, 64, 0);
        set(weeds, StoneAge.WEEDS.get());
        set(crop, WHEAT);
        for (int i = 0; i < 2; i++) at(weeds).randomTick(level, weeds, level.random);
        // Two random ticks raise the weeds' AGE to 2.
        assertEquals(2, at(weeds).getValue(StoneAge.Weeds.AGE));
        for (int i = 0; i < 40; i++) at(weeds).randomTick(level, weeds, level.random);
        assertTrue(StoneAge.weedy(level, weeds));
        for (int i = 0; i < 30; i++) at(crop).randomTick(level, crop, level.random);
        // 30 random ticks on the wheat beside the weedy patch leave it at age 0.
        assertEquals(0, at(crop).getValue(net.minecraft.world.level.block.CropBlock.AGE));

        BlockPos soil = pos(0, 63, 2);
        set(soil, DIRT);
        ItemStack hoe = of(Items.STONE_HOE);
        use(hoe, soil);
        // The first hoe use on the dirt leaves it untilled, clears the block at (0, 64, 1) and
        // costs one durability.
        assertTrue(at(soil).is(DIRT));
        assertTrue(at(weeds.offset(0, 0, 1)).isAir());
        assertEquals(1, hoe.getDamageValue());
        use(hoe, soil);
        // The second use tills it and counts once in tilled.
        assertTrue(at(soil).is(FARMLAND));
        assertEquals(1, lab("tilled"));
    }

    @Test
    void animalHusbandry() {
        Cow a = spawn(EntityType.COW, 20.5, 64, 20.5), b = spawn(EntityType.COW, 21.5, 64, 20.5);
        hold(of(Items.WHEAT, 4));
        p.interactOn(a, MAIN);
        // Feeding stores the current StoneAge day under tm_fed in the cow's persistent data.
        assertEquals(StoneAge.day(level), a.getPersistentData().getLong("tm_fed"));
        a.spawnChildFromBreeding(level, b);
        assertEquals(2, level.getEntitiesOfClass(Cow.class, new AABB(a.blockPosition()).inflate(4), c -> true).size());
        // Bred outside a pen, the cows make no calf: only the two parents are found, and the
        // player is told why.
        assertTrue(told("won't breed out here"));

        Sheep sheep = spawn(EntityType.SHEEP, 30.5, 64, 30.5);
        hold(of(Items.SHEARS));
        assertEquals(InteractionResult.FAIL, p.interactOn(sheep, MAIN));
        // Shearing an unfed sheep fails with a message.
        assertTrue(told("It hasn't been fed"));
        Chicken hen = spawn(EntityType.CHICKEN, 40.5, 64, 40.5);
        hen.eggTime = 25;
        ticks(30);
        // With eggTime at 25, 30 ticks take the hen past laying, after which its timer is above
        // 5000.
        assertTrue(hen.eggTime > 5000);

        pen();
        Cow c = spawn(EntityType.COW, 0.5, 64, 0.5), d = spawn(EntityType.COW, 2.5, 64, 2.5);
        c.spawnChildFromBreeding(level, d);
        // Inside the pen the same breeding adds a calf, so three cows are counted.
        assertEquals(3, level.getEntitiesOfClass(Cow.class, new AABB(-1, 63, -1, 4, 66, 4), e -> true).size());
        ticks(2400);
        assertEquals(0, StoneAge.day(level));
        // After 2400 ticks it is still day 0, and two dung lie near the pen's middle.
        assertEquals(2, dropped(pos(1, 64, 1), StoneAge.DUNG.get()));
    }

    @Test
    void hidesAndTanning() {
        BlockPos field = pos(5, 64, 0);
        // Spawns a cow on the field and hits it for 100 player-attack damage.
        Runnable kill = () -> spawn(EntityType.COW, 5.5, 64, 0.5).hurt(p.damageSources().playerAttack(p), 100);
        for (int i = 0; i < 50 && !told("The hide tore"); i++) kill.run();
        assertTrue(told("The hide tore"));
        // Bare-handed kills go on until a hide tears, and none of them drop leather or raw hide.
        assertEquals(0, dropped(field, Items.LEATHER) + dropped(field, StoneAge.RAW_HIDE.get()));
        hold(tool(KNIFE, FLINT));
        Set<Integer> perCow = new HashSet<>(); // raw hides per cow: 0-2 leather rolled, or the knife's one when none
        int skinned = 0;
        // Kills with a flint knife until per-cow counts of 0, 1 and 2 raw hides have all been
        // seen, capped at 200 kills.
        for (int i = 0; i < 200 && perCow.size() < 3; i++) {
            kill.run();
            int hides = dropped(field, StoneAge.RAW_HIDE.get());
            perCow.add(hides);
            if (hides > 0) skinned++;
        }
        assertEquals(Set.of(0, 1, 2), perCow);
        // hides counts skinned cows, meaning kills that gave at least one hide, not the number of
        // hides.
        assertEquals(skinned, lab("hides"));
        assertEquals(0, dropped(field, Items.LEATHER));

        int[] tanned = watch("tanned");
        BlockPos vat = pos(0, 64, 3);
        set(vat, StoneAge.TANNING_VAT.get());
        // Uses the same stack on the vat until it is empty.
        for (ItemStack hides = of(StoneAge.SCRAPED_HIDE.get(), 4); !hides.isEmpty(); ) use(hides, vat);
        use(of(StoneAge.BARK.get()), vat);
        use(of(StoneAge.DUNG.get()), vat);
        // Bark and dung after the hides move the vat to stage 1.
        assertEquals(1, at(vat).getValue(StoneAge.TanningVat.STAGE));
        ticks(StoneAge.TanningVat.SOAK);
        click(vat);
        assertEquals(4, count(Items.LEATHER));
        // After SOAK ticks a click takes out all four as leather and fires one tanned event.
        assertEquals(1, tanned[0]);
    }

    @Test
    void torches() {
        // sheltered has stone two blocks above it and open has none. wall is the spot reached from
        // open's floor through its east face.
        BlockPos sheltered = pos(0, 64, 3), open = pos(4, 64, 3), wall = pos(5, 63, 3);
        set(sheltered.below(), STONE);
        set(open.below(), STONE);
        set(sheltered.above(2), STONE);
        use(of(Items.TORCH, 2), sheltered.below());
        use(of(Items.TORCH, 2), open.below());
        use(of(Items.TORCH), open.below(), Direction.EAST);
        // The sheltered torch is tracked in Torches.until, keyed by its packed position.
        assertTrue(LightAge.Torches.of(level).until.containsKey(sheltered.asLong()));
        // Starts rain, using the isRaining flag.
        level.setWeatherParameters(0, 48000, true, false);
        ticks(LightAge.TORCH_TICKS + LightAge.TORCH_CHECK);
        assertTrue(at(open).is(LightAge.UNLIT_TORCH.get()));
        assertTrue(at(wall).is(LightAge.UNLIT_WALL_TORCH.get()) && at(wall).getValue(WallTorchBlock.FACING) == Direction.EAST);
        // In the rain, the open floor torch and the wall torch go out, the wall torch keeping its
        // facing, while the sheltered torch burns out.
        assertTrue(at(sheltered).is(LightAge.BURNT_TORCH.get()));

        set(open, FIRE);
        use(of(LightAge.UNLIT_TORCH_ITEM.get(), 3), open);
        // Unlit torches used on fire are relit, all three of them.
        assertEquals(3, count(Items.TORCH));
    }

    @Test
    void furnacePenalties() {
        set(pos(0, 64, 3), FURNACE);
        click(pos(0, 64, 3));
        // Slot 2 of the furnace menu is its output.
        var result = p.containerMenu.getSlot(2);
        result.set(of(Items.COOKED_BEEF, 64));
        ItemStack beef = result.safeTake(64, 64, p);
        int charred = count(LightAge.CHARRED_FOOD.get());
        assertTrue(charred > 0 && charred < 64);
        // Some of the 64 cooked beef come out as charred food, and the two counts add back to 64.
        assertEquals(64, beef.getCount() + charred);
        // Coal's smelting burn time is 800.
        assertEquals(800, of(Items.COAL).getBurnTime(RecipeType.SMELTING));

        result.set(of(Items.IRON_INGOT, 2));
        assertTrue(result.safeTake(64, 64, p).isEmpty());
        assertEquals(6, count(Items.IRON_NUGGET));
        // Taking two iron ingots gives no ingots but six nuggets, and the message shows (0/8).
        assertTrue(told("(0/8)"));
    }

    @Test
    void firedampAndCanary() {
        // Scans every second x and y and every fourth z over x 0..300, y -54..-6, z 0..15 for
        // blocks in gas.
        List<BlockPos> gas = BlockPos.betweenClosedStream(pos(0, -54, 0), pos(300, -6, 15))
                .filter(at -> at.getX() % 2 == 0 && at.getY() % 2 == 0 && at.getZ() % 4 == 0 && LightAge.inGas(level, at)).toList();
        BlockPos torch = gas.getFirst();
        // Picks a second gas point more than 32 blocks off in x from the torch spot.
        BlockPos pocket = gas.stream().filter(g -> Math.abs(g.getX() - torch.getX()) > 32).findFirst().orElseThrow();
        int[] blasts = watch("firedamp");
        set(torch.below(), STONE);
        use(of(Items.TORCH), torch.below());
        assertEquals(1, blasts[0]);
        assertFalse(at(torch).is(TORCH));
        // A torch placed in gas fires one firedamp event, is gone afterwards, and the gas there is
        // cleared.
        assertFalse(LightAge.inGas(level, torch));

        p.getInventory().setItem(5, of(LightAge.CANARY_CAGE.get()));
        p.moveTo(pocket.getX() + 0.5, pocket.getY(), pocket.getZ() + 0.5, 0, 0);
        ticks(220);
        // Within 220 ticks in the second pocket, the cage in slot 5 becomes a dead canary cage.
        assertTrue(p.getInventory().getItem(5).is(LightAge.DEAD_CANARY_CAGE.get()));
    }

    @Test
    void waterskin() {
        set(pos(0, 64, 3), WATER);
        ItemStack skin = of(LightAge.WATERSKIN.get());
        skin.setDamageValue(3);
        p.moveTo(0.5, 64, 0.5, 0, 20);
        useItem(skin);
        // Looking slightly down toward the water, using the skin refills it, and damage drops from
        // 3 to 0.
        assertEquals(0, skin.getDamageValue());

        LabData.edit(p, d -> d.putInt("thirst", 5));
        p.moveTo(0.5, 64, 0.5, 0, -90);
        // Looking straight up, the same use drinks instead.
        useItem(skin);
        ticks(32);
        assertEquals(8, Thirst.level(p));
        // Drinking raises thirst from 5 to 8 and adds one damage.
        assertEquals(1, skin.getDamageValue());
        p.causeFallDamage(6, 1, p.damageSources().fall());
        // A fall of 6 adds another point of damage.
        assertEquals(2, skin.getDamageValue());
    }

    @Test
    void oreGatesAndChunks() {
        unlockPickaxe();
        hold(of(Items.STONE_PICKAXE));
        BlockPos ore = pos(0, 40, 2);
        assertTrue(mine(ore, IRON_ORE));
        assertEquals(0, dropped(ore, Items.RAW_IRON) + dropped(ore, chunk(Metalworks.Metal.IRON)));
        assertEquals(1, dropped(ore, Items.GRAVEL) + dropped(ore, Items.COBBLESTONE));
        // A stone pickaxe breaks iron ore but gives no raw iron or chunk, only one gravel or
        // cobblestone and a message.
        assertTrue(told("needs a copper Pickaxe"));
        mine(ore, DIAMOND_ORE);
        assertEquals(0, dropped(ore, Items.DIAMOND));
        assertEquals(1, dropped(ore, Items.GRAVEL) + dropped(ore, Items.COBBLESTONE));
        // Diamond ore likewise gives no diamond, one gravel or cobblestone and a different
        // message.
        assertTrue(told("Too soft a Pickaxe"));

        mine(ore, COPPER_ORE);
        // Copper ore gives one copper chunk.
        assertEquals(1, dropped(ore, chunk(Metalworks.Metal.COPPER)));
        int coal = 0, cobble = 0;
        for (int i = 0; i < 40; i++) {
            mine(ore, COAL_ORE);
            coal += dropped(ore, Items.COAL);
            cobble += dropped(ore, Items.COBBLESTONE);
        }
        assertEquals(40, coal + cobble);
        // Each coal ore gives either coal or cobblestone, never both and never nothing, since the
        // 40 mines total exactly 40. Both kinds must turn up more than three times.
        assertTrue(coal > 3 && cobble > 3);
    }

    @Test
    void ironRoute() {
        BlockPos mortar = pos(0, 64, 2);
        set(mortar, Metalworks.MORTAR.get());
        ItemStack chunks = of(chunk(Metalworks.Metal.IRON), 8);
        for (int i = 0; i < 4; i++) use(chunks, mortar);
        assertEquals(7, chunks.getCount());
        // Four uses on the mortar take one chunk from the eight and count one ore_crushed.
        assertEquals(1, lab("ore_crushed"));

        BlockPos bloomery = pos(3, 64, 2);
        set(bloomery, Metalworks.BLOOMERY.get());
        set(bloomery.offset(1, 0, 0), Metalworks.BELLOWS.get());
        ItemStack crushed = of(Metalworks.CRUSHED.get(Metalworks.Metal.IRON), 2), charcoal = of(Items.CHARCOAL, 4);
        for (int i = 0; i < 2; i++) use(crushed, bloomery);
        // The bloomery gets two crushed iron, then four charcoal, from the same stacks.
        for (int i = 0; i < 4; i++) use(charcoal, bloomery);
        ticks(100);
        click(bloomery.offset(1, 0, 0));
        ticks(80);
        // A click on the bellows to the east, 80 ticks later, leaves the bloomery at PROGRESS 2.
        assertEquals(2, at(bloomery).getValue(Metalworks.Bloomery.PROGRESS));
        ticks(8 * 180);
        click(bloomery);
        // After 8 * 180 more ticks, a click takes out one iron bloom.
        assertEquals(1, count(Metalworks.IRON_BLOOM.get()));

        ItemStack bloom = of(Metalworks.IRON_BLOOM.get());
        BlockPos anvil = pos(0, 64, 5);
        set(anvil, STONE);
        p.setItemInHand(OFF, of(Items.IRON_PICKAXE));
        // The first use is with the bloom and the next five with whatever the main hand then
        // holds. An iron pickaxe sits in the off hand meanwhile.
        for (int i = 0; i < 6; i++) use(i == 0 ? bloom : p.getMainHandItem(), anvil);
        assertTrue(p.getMainHandItem().is(Items.IRON_INGOT));
        assertEquals(1, count(Chemistry.item("slag")));
        // The bloom ends as an iron ingot in the hand, one slag and one bloomery_ingots.
        assertEquals(1, lab("bloomery_ingots"));
    }

    @Test
    void copperPot() {
        BlockPos pot = pos(0, 65, 2);
        set(pot, Metalworks.COPPER_POT.get());
        ItemStack water = of(Items.POTION);
        water.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS, new PotionContents(java.util.Optional.of(Potions.WATER)));
        // Each use gets its own copy of the water bottle, so every one of the four uses is made
        // with a full bottle.
        for (int i = 0; i < 4; i++) use(water.copy(), pot);
        ticks(600);
        // With no heat below, 600 ticks leave the pot unfinished.
        assertFalse(at(pot).getValue(Metalworks.CopperPot.DONE));
        set(pot.below(), CAMPFIRE);
        ticks(200);
        // With a campfire under it, 200 ticks finish the water.
        assertTrue(at(pot).getValue(Metalworks.CopperPot.DONE));
        click(pot);
        // The click takes out four boiled water.
        assertEquals(4, count(Thirst.BOILED_WATER.get()));

        use(of(Items.WATER_BUCKET), pot);
        // Pouring a water bucket leaves an empty bucket in hand.
        assertTrue(p.getMainHandItem().is(Items.BUCKET));
        click(pot);
        ticks(2200);
        assertFalse(at(pot).getValue(Metalworks.CopperPot.DONE));
        ticks(200);
        click(pot);
        // The bucket's water is not done after 2200 ticks but is within 200 more, and a click then
        // gives one salt.
        assertEquals(1, count(Metalworks.SALT.get()));
    }

    @Test
    void infection() {
        int[] infected = watch("infection");
        // Reapplies a one-tick bleeding effect every two ticks until infection sets in, at most 60
        // times.
        for (int i = 0; i < 60 && !p.hasEffect(Metalworks.INFECTION); i++) {
            p.addEffect(new MobEffectInstance(Hardship.BLEEDING, 1));
            ticks(2);
        }
        assertTrue(p.hasEffect(Metalworks.INFECTION));
        assertEquals(1, infected[0]);
        p.setHealth(p.getMaxHealth());
        p.getFoodData().setFoodLevel(5);
        ticks(200);
        // From full health with food at 5, 200 infected ticks cost exactly one health.
        assertEquals(p.getMaxHealth() - 1, p.getHealth(), 1e-4);
        useItem(of(Metalworks.ANTISEPTIC.get()));
        ticks(32);
        assertFalse(p.hasEffect(Metalworks.INFECTION));
        // The antiseptic, drunk over 32 ticks, clears the infection and leaves a glass bottle in
        // hand.
        assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE));
    }

    @Test
    void toolGatesAndWorkCounters() {
        BlockPos at = pos(0, 64, 2);
        set(at, OAK_LOG);
        assertEquals(0, p.getDigSpeed(at(at), at));
        assertFalse(breaks(at));
        assertTrue(told("Logs and stems need a Hatchet"));
        // Bare-handed, logs have dig speed 0 and will not break, while planks dig at 0.25.
        assertEquals(0.25F, p.getDigSpeed(OAK_PLANKS.defaultBlockState(), at), 1e-6);

        hold(of(Items.IRON_PICKAXE));
        set(at, STONE);
        assertEquals(0, p.getDigSpeed(at(at), at));
        // Before the work counters are reached, an iron pickaxe cannot dig stone.
        assertFalse(breaks(at));

        hold(tool(HATCHET, FLINT));
        for (int i = 0; i < 60 && lab("hatchet_work") < 8; i++) mine(at, OAK_LOG);
        hold(tool(MATTOCK, FLINT));
        // A flint hatchet works logs until hatchet_work is 8, then a flint mattock works dirt
        // until mattock_work is 20, with caps of 60 and 80 tries.
        for (int i = 0; i < 80 && lab("mattock_work") < 20; i++) mine(at, DIRT);
        set(at, OAK_LOG);
        hold(tool(HATCHET, FLINT));
        for (int i = 0; i < 30 && !breaks(at); i++) ;
        assertEquals(8, lab("hatchet_work"));
        // One more log felled leaves the counters reading exactly 8 and 20.
        assertEquals(20, lab("mattock_work"));
        hold(of(Items.IRON_PICKAXE));
        set(at, STONE);
        assertTrue(p.getDigSpeed(at(at), at) > 0);
        assertTrue(breaks(at));
        // Now the pickaxe digs stone, and the break counts once in stone_mined.
        assertEquals(1, lab("stone_mined"));
    }

    @Test
    void gatheringDrops() {
        BlockPos at = pos(0, 64, 2);
        mine(at, SHORT_GRASS);
        assertEquals(0, dropped(at, Items.WHEAT_SEEDS) + dropped(at, SHORT_GRASS.asItem()));
        mine(at, CLAY);
        // Bare-handed, short grass drops neither seeds nor grass, and clay drops no clay ball.
        assertEquals(0, dropped(at, Items.CLAY_BALL));

        int hand = 0, knife = 0, flint = 0;
        for (int i = 0; i < 200; i++) {
            hold(ItemStack.EMPTY);
            mine(at, GRAVEL);
            flint += dropped(at, Items.FLINT);
            mine(at, OAK_LEAVES);
            hand += dropped(at, Items.STICK);
            hold(tool(KNIFE, BONE));
            mine(at, OAK_LEAVES);
            knife += dropped(at, Items.STICK);
        }
        // Over 200 rounds, bare-handed gravel and leaves sometimes give flint and sticks. A bone
        // knife on leaves gives more than half the bare-handed stick count and fewer than 90.
        assertTrue(hand > 0 && hand < 60 && knife > hand / 2 && knife < 90 && flint > 0 && flint < 70);

        hold(of(Items.STONE_HOE));
        level.setBlockAndUpdate(at, WHEAT.defaultBlockState().setValue(net.minecraft.world.level.block.CropBlock.AGE, 7));
        breaks(at);
        assertEquals(2, dropped(at, Items.WHEAT));
        // Ripe wheat at AGE 7, broken with a stone hoe in hand, gives two wheat and one harvested.
        assertEquals(1, lab("harvested"));
    }
}
