/*
 * Checks the arithmetic and refusals under the survival jobs with helpers from SurvivalJobsTest,
 * ChemistryJobsTest and ContractJobsTest. Each step sets LabData or the inventory, runs a few
 * seconds of ticks so the periodic checks apply it, and reads max health, LabData, stack counts,
 * Ages or chat.
 */
package dev.qualevex;

import static dev.qualevex.ContractJobsTest.order;
import static dev.qualevex.ChemistryJobsTest.held;
import static dev.qualevex.ChemistryJobsTest.stack;
import static dev.qualevex.SurvivalJobsTest.ld;
import static dev.qualevex.SurvivalJobsTest.run;
import static dev.qualevex.SurvivalJobsTest.told;
import static dev.qualevex.SurvivalJobsTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.Fabrication.Material;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The survival rules under the jobs: heart cap, death arithmetic, rite order, refusals, item Ages. */
class SurvivalRulesTest {
    @Test
    void heartCapCountsUpgradesScarsAndItsLimits() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // 3 base hearts + 2 upgrades - 1 scar = 4 hearts, 8 health; 160 XP is enough for one more
        // heart.
        LabData.edit(alex, d -> { d.putInt("heart_upgrades", 2); d.putInt("scars", 1); d.putInt("xp", 160); });
        run(server, 20);
        assertEquals(8f, alex.getMaxHealth());
        ItemStack capsules = stack("heart_capsule", 3);
        // The capsule raises it to 5 hearts, 10 health.
        use(alex, capsules);
        assertEquals(10f, alex.getMaxHealth());
        assertTrue(told(alex, "Heart capacity increased to 5"));
        run(server, 40);
        // The next capsule is refused for Lab level, and the stack stays at 2.
        use(alex, capsules);
        assertTrue(told(alex, "Next heart requires Lab Lv.6"));
        assertEquals(2, capsules.getCount());

        // 3 + 7 - 3 = 7 hearts, 14 health; at 7 upgrades the capsule is refused as fully upgraded
        // and nothing is spent.
        LabData.edit(alex, d -> { d.putInt("heart_upgrades", 7); d.putInt("scars", 3); });
        run(server, 20);
        assertEquals(14f, alex.getMaxHealth());
        use(alex, capsules);
        assertTrue(told(alex, "Your heart capacity is fully upgraded."));
        assertEquals(2, capsules.getCount());

        // 3 + 7 - 12 = -2 hearts, held at one heart, 2 health, with current health brought down to
        // fit.
        LabData.edit(alex, d -> d.putInt("scars", 12));
        run(server, 20);
        assertEquals(2f, alex.getMaxHealth());
        assertTrue(alex.getHealth() <= 2f);
    }

    @Test
    void deathKeepsTheLevelStopsShortOfBreakingAndSparesCreative() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // A 10% loss would take 1010 to 909, below 1000; the loss stops at 1000, the start of the
        // current level.
        LabData.edit(alex, d -> d.putInt("xp", 1010));
        ItemStack worn = SurvivalJobsTest.gear(Blueprint.PICKAXE, Material.FLINT, 0);
        int max = worn.getMaxDamage();
        // Five short of breaking: the 15% wear would pass max, so it stops at max - 1, which
        // already counts as broken.
        worn.setDamageValue(max - 5);
        // A tool built at full wear takes no more from death.
        ItemStack broken = SurvivalJobsTest.gear(Blueprint.HOE, Material.FLINT, max);
        int brokenDamage = broken.getDamageValue();
        alex.getInventory().setItem(1, worn);
        alex.getInventory().setItem(2, broken);
        alex.hurt(alex.damageSources().generic(), 50);
        assertEquals(1000, ld(alex, "xp"));
        assertEquals(max - 1, worn.getDamageValue());
        assertTrue(Fabrication.isBroken(worn));
        assertEquals(brokenDamage, broken.getDamageValue());

        ServerPlayer back = server.respawn(alex, false);
        back.setGameMode(GameType.CREATIVE);
        // Creative death costs no XP and is not counted, so deaths stays at the one from before.
        back.hurt(back.damageSources().generic(), 500);
        assertEquals(1000, ld(back, "xp"));
        assertEquals(1, ld(back, "deaths"));
    }

    @Test
    void ritesPlaceByContractsAndClimbOneAgeAtATime() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        ServerPlayer sam = TestHost.join(server, "Sam");
        // Both hold contracts 0, 20, 21 and 22; alex has no age set, while sam has age 0 and every
        // rite counter met.
        LabData.edit(alex, d -> { for (int q : new int[] {0, 20, 21, 22}) LabData.mark(d, "quests", q); });
        LabData.edit(sam, d -> {
            for (int q : new int[] {0, 20, 21, 22}) LabData.mark(d, "quests", q);
            d.putInt("age", 0); d.putInt("bow_drill_fires", 1); d.putInt("bedroll_nights", 1); d.putInt("stumps_dug", 4);
            LabData.mark(d, "quests", 1); d.putInt("charcoal_made", 16); d.putInt("hide_bed_nights", 1); d.putInt("smoked_food", 7);
        });
        // Alex is placed straight into the Light Age from contracts; sam climbs one Age per check,
        // STONE after the first, LIGHT after the second, and no higher on the third.
        run(server, 20);
        assertEquals(Ages.Age.LIGHT, Ages.age(alex));
        assertTrue(told(alex, "place you in the Light Age"));
        assertEquals(Ages.Age.STONE, Ages.age(sam));
        run(server, 20);
        assertEquals(Ages.Age.LIGHT, Ages.age(sam));
        run(server, 20);
        assertEquals(Ages.Age.LIGHT, Ages.age(sam));
    }

    @Test
    void contractsAndSkillsRefuseUnmetOrders() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        run(server, 20);
        LabData.edit(alex, d -> { d.putInt("mattock_work", 19); d.putInt("hides", 3); });
        alex.getInventory().setItem(4, new ItemStack(Items.LEATHER, 3));
        // -1 and 99 are out of range, 0 needs 20 mattock work, and 20 is not met either, so no
        // quest bit is set.
        for (int id : new int[] {-1, 99, 0, 20}) order(server, alex, LabNetwork.CLAIM, id);
        assertEquals(0L, LabData.read(alex).getLong("quests"));

        LabData.edit(alex, d -> d.putInt("mattock_work", 20));
        // The repeat claim of 0 changes nothing, and 20 stays refused at alex's starting age; only
        // bit 0 ends set.
        order(server, alex, LabNetwork.CLAIM, 0);
        order(server, alex, LabNetwork.CLAIM, 0);
        order(server, alex, LabNetwork.CLAIM, 20);
        assertEquals(1L, LabData.read(alex).getLong("quests"));
        // Only 0 unlocks, once; 1, 4 and 15 are refused, and rp ends at 1.
        for (int id : new int[] {1, 4, 0, 0, 15}) order(server, alex, LabNetwork.UNLOCK, id);
        assertEquals(1L, LabData.read(alex).getLong("skills"));
        assertEquals(1, ld(alex, "rp"));

        LabData.edit(alex, d -> d.putInt("age", 1));
        // At age 1 with two leather, contract 20 is refused and keeps the leather; with three it
        // goes through and takes all three.
        alex.getInventory().getItem(4).shrink(1);
        order(server, alex, LabNetwork.CLAIM, 20);
        assertEquals(2, alex.getInventory().getItem(4).getCount());
        alex.getInventory().getItem(4).grow(1);
        order(server, alex, LabNetwork.CLAIM, 20);
        assertTrue(alex.getInventory().getItem(4).isEmpty());
        order(server, alex, LabNetwork.UNLOCK, 15);
        // Bit 15 joins bit 0: 1 | 32768 = 32769.
        assertEquals(1L | 1L << 15, LabData.read(alex).getLong("skills"));
        assertEquals(1, ld(alex, "rp"));
    }

    @Test
    void itemAgesComeFromTheCheapestRecipeAndSeedsWin() {
        MinecraftServer server = TestHost.server();
        Level level = server.overworld();
        // Each item's Age comes from its cheapest recipe in the level's recipe set.
        assertEquals(Ages.Age.STONE, Ages.itemAge(level, Chemistry.item("mortar")));
        assertEquals(Ages.Age.CAVEMAN, Ages.itemAge(level, Chemistry.item("minecraft:cooked_beef")));
        assertEquals(Ages.Age.COPPER, Ages.itemAge(level, Chemistry.item("copper_pot")));
        assertEquals(Ages.Age.SMITHING, Ages.itemAge(level, Chemistry.item("recovery_bunk")));
        assertEquals(Ages.Age.IRON, Ages.itemAge(level, Items.IRON_INGOT));
        // With a null level the same mortar reads CAVEMAN instead of STONE.
        assertEquals(Ages.Age.CAVEMAN, Ages.itemAge(null, Chemistry.item("mortar")));
    }

    @Test
    void labItemsThatFailSpendNothing() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = ChemistryJobsTest.researcher(server, 10);
        ItemStack essence = stack("glowing_tate_essence", 2);
        // Essence for a meter already at its limit is refused.
        use(alex, essence);
        assertTrue(told(alex, "That meter is already at its limit."));
        alex.getInventory().setItem(5, stack("flux_cell", 1));
        // At the origin with pitch 15, looking slightly down, the blink is blocked; after the
        // meter change it is scrambled instead.
        alex.moveTo(0.5, 64, 0.5, 0, 15);
        use(alex, stack("blink_drive", 1));
        assertTrue(told(alex, "Blink blocked."));
        MeterEvents.adjust(alex, 0, 60);
        use(alex, stack("blink_drive", 1));
        assertTrue(told(alex, "Blink scrambled."));
        // No failure spent anything: two essence, one flux cell, zero activations.
        assertEquals(List.of(2, 1, 0), List.of(essence.getCount(), held(alex, "flux_cell"),
                ld(alex, "activations")));
    }
}
