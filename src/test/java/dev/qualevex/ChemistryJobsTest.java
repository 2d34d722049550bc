/*
 * Exercises the lab items on a real server. A researcher joins with chosen skill numbers marked
 * and is handed stacks. Each use goes through SurvivalJobsTest.use, while run advances ticks, told
 * checks chat and watch collects fired event names. Tests then read LabData, attachments, effects,
 * attributes and inventory counts to pin each item's costs, durations and gates. Every test starts
 * its own server from TestHost.
 */
package dev.qualevex;

import static dev.qualevex.SurvivalJobsTest.run;
import static dev.qualevex.SurvivalJobsTest.told;
import static dev.qualevex.SurvivalJobsTest.use;
import static dev.qualevex.SurvivalJobsTest.watch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForgeMod;
import org.junit.jupiter.api.Test;

/** The lab items a player uses. */
class ChemistryJobsTest {
    /**
     * Every skill number goes into the "skills" list inside one edit, so a player can start with
     * several research unlocks or with none.
     */
    static ServerPlayer researcher(MinecraftServer server, int... skills) {
        ServerPlayer player = TestHost.join(server, "Alex");
        LabData.edit(player, d -> {
            for (int skill : skills) LabData.mark(d, "skills", skill);
        });
        return player;
    }

    static int held(ServerPlayer player, String id) {
        return Chemistry.count(player, Chemistry.item(id));
    }

    static ItemStack stack(String id, int count) {
        return new ItemStack(Chemistry.item(id), count);
    }

    @Test
    void signalBufferNeedsItsResearchThenRunsAProtocol() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = researcher(server);
        ItemStack buffers = stack("signal_buffer", 3);
        // Without skill 4 the use fails with a chat message and the stack stays at three, so a
        // refused use costs nothing.
        assertEquals(InteractionResult.FAIL, use(alex, buffers));
        assertTrue(told(alex, "Research required: Clinical Handling"));
        assertEquals(3, buffers.getCount());

        LabData.edit(alex, d -> LabData.mark(d, "skills", 4));
        use(alex, buffers);
        assertEquals("buffer", Chemistry.protocol(alex));
        assertEquals(alex.level().getGameTime() + 4800, LabData.read(alex).getLong("protocol_until"));
        assertEquals(2, buffers.getCount());
        // A second use right away passes without spending a buffer. After 80 ticks one more is
        // spent even though the first protocol still has most of its 4800 ticks left, so the
        // refusal comes from a wait shorter than 80 ticks, not from the running protocol.
        assertEquals(InteractionResult.PASS, use(alex, buffers));
        run(server, 80);
        use(alex, buffers);
        assertEquals(1, buffers.getCount());
    }

    @Test
    void milkBlasterHitsTheConeAndNeedsWhey() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = researcher(server, 9);
        // The single whey in slot 5 is the blaster's only charge, which is why the second shot
        // below fails.
        alex.getInventory().setItem(5, stack("whey_concentrate", 1));
        LivingEntity cow = EntityType.COW.spawn(server.overworld(), new BlockPos(0, 64, 5), MobSpawnType.COMMAND);
        LivingEntity enderman = EntityType.ENDERMAN.spawn(server.overworld(), new BlockPos(1, 64, 8), MobSpawnType.COMMAND);
        LivingEntity behind = EntityType.COW.spawn(server.overworld(), new BlockPos(0, 64, -4), MobSpawnType.COMMAND);
        ItemStack blaster = stack("sheer_milk_blaster", 1);

        // Yaw 0 faces positive z, so the cow at z 5 and the enderman at z 8 stand in the cone,
        // while the cow at z -4 is behind the player and must stay untouched.
        alex.moveTo(0.5, 64, 0.5, 0, 0);
        use(alex, blaster);
        assertEquals(14f, cow.getHealth());
        assertEquals(1, cow.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(100, cow.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
        // The enderman's loss is checked against its own maximum, 12 below it.
        assertEquals(enderman.getMaxHealth() - 12, enderman.getHealth());
        assertEquals(behind.getMaxHealth(), behind.getHealth());
        assertEquals(0, held(alex, "whey_concentrate"));

        // After 45 ticks no whey is left, so the shot fails with the missing-item message and the
        // cow's health stays at 14.
        run(server, 45);
        assertEquals(InteractionResult.FAIL, use(alex, blaster));
        assertTrue(told(alex, "Requires 1x " + Chemistry.name("whey_concentrate")));
        assertEquals(14f, cow.getHealth());
    }

    @Test
    void fluxHarnessFliesUntilShotAndBlinkAndAnchorSpendCells() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = researcher(server, 10, 11, 12);
        List<String> fired = watch(alex, "flight_stall");
        alex.getInventory().setItem(5, stack("flux_cell", 3));
        long now = alex.level().getGameTime();
        use(alex, stack("flux_harness", 1));
        assertEquals(now + 600, LabData.read(alex).getLong("flight_until"));
        assertEquals(1.0, alex.getAttribute(NeoForgeMod.CREATIVE_FLIGHT).getValue());

        alex.getAbilities().flying = true;
        // One tick lets flying take hold before the exhaustion baseline is read, so the next
        // single tick shows the flight cost alone, 0.05.
        run(server, 1);
        float before = alex.getFoodData().getExhaustionLevel();
        run(server, 1);
        assertEquals(.05f, alex.getFoodData().getExhaustionLevel() - before, 1e-5);

        // An arrow hit of just 1 damage ends flight: the flight attribute drops to 0, slow falling
        // is applied, the player is told and exactly one flight_stall event fires.
        alex.hurt(new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DamageTypes.ARROW)), 1);
        assertEquals(0.0, alex.getAttribute(NeoForgeMod.CREATIVE_FLIGHT).getValue());
        assertTrue(alex.hasEffect(MobEffects.SLOW_FALLING));
        assertTrue(told(alex, "FLIGHT STALL"));
        assertEquals(List.of("flight_stall"), fired);

        server.overworld().setBlockAndUpdate(new BlockPos(0, 63, 8), Blocks.STONE.defaultBlockState());
        // Pitch 15 looks slightly down, and the stone at y 63, z 8 gives the blink a floor to land
        // on, one block above it.
        alex.moveTo(0.5, 64, 0.5, 0, 15);
        use(alex, stack("blink_drive", 1));
        assertEquals(new BlockPos(0, 64, 8), alex.blockPosition());
        // Three cells go down to one across the harness and the blink, and the anchor below takes
        // the last.
        assertEquals(1, held(alex, "flux_cell"));

        use(alex, stack("inertial_anchor", 1));
        assertEquals(2, alex.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertEquals(300, alex.getEffect(MobEffects.DAMAGE_RESISTANCE).getDuration());
        assertEquals(0, held(alex, "flux_cell"));
    }

    @Test
    void apexImplantPeaksThenComesDown() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = researcher(server, 14);
        alex.getInventory().setItem(5, stack("flux_cell", 2));
        // The meter is moved off its start first, to points 70 and woke 75, so the implant's reset
        // to 100 and 0 is visible.
        MeterEvents.adjust(alex, -30, 30);
        long now = alex.level().getGameTime();
        use(alex, stack("apex_implant", 1));
        assertEquals(100, alex.getData(MeterState.TYPE).points());
        assertEquals(0, alex.getData(MeterState.TYPE).woke());
        assertEquals("overclock", Chemistry.protocol(alex));
        assertEquals(now + 13200, LabData.read(alex).getLong("comedown_until"));
        assertEquals(0, held(alex, "flux_cell"));

        // Through 3000 ticks the comedown has not started. By 3620 ticks weakness and mining
        // fatigue are on, and over the next 120 ticks points fall by at least 2.
        run(server, 3000);
        assertFalse(alex.hasEffect(MobEffects.WEAKNESS));
        run(server, 620);
        assertTrue(alex.hasEffect(MobEffects.WEAKNESS) && alex.hasEffect(MobEffects.DIG_SLOWDOWN));
        int points = alex.getData(MeterState.TYPE).points();
        run(server, 120);
        assertTrue(alex.getData(MeterState.TYPE).points() <= points - 2);
    }
}
