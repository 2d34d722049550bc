/*
 * Checks the hardship rules on a live player from HardshipHost: effects from hits, heal limits,
 * tool rust, heat and gloom timers, zombies strengthened at night, thirst drain and food spoilage.
 * Each test builds its scene with the host's block and item helpers, advances the server with run
 * or live, then asserts on effects, item data, counters or entity counts. Time is counted in ticks
 * at 20 a second, so most asserts sit one tick or one second either side of a threshold to pin it
 * exactly.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.Fabrication.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The rules the hardship jobs rest on: thresholds, rations, counters, days and shelf lives. */
class HardshipRulesTest extends HardshipHost {

    /** Runs whole seconds, the player drinking enough to stay alive. */
    void live(int seconds) {
        // Steps in one-minute chunks and tops thirst up to Thirst.MAX before each one, so long
        // waits do not die of thirst; the last chunk is cut short, so live(90) runs 1200 ticks and
        // then 600.
        for (int s = 0; s < seconds; s += 60) {
            LabData.edit(p, d -> d.putInt("thirst", Thirst.MAX));
            run(Math.min(60, seconds - s) * 20);
        }
    }

    @Test
    void bleedAndFractureThresholds() {
        hale();
        Zombie zombie = EntityType.ZOMBIE.create(level);
        var cow = EntityType.COW.create(level);
        // Sixty tiny cow hits and sixty zero-damage zombie hits together must not start bleeding.
        for (int i = 0; i < 60; i++) {
            p.hurt(p.damageSources().mobAttack(cow), 0.1F);
            p.hurt(p.damageSources().mobAttack(zombie), 0);
        }
        assertFalse(p.hasEffect(Hardship.BLEEDING));
        p.addEffect(new MobEffectInstance(Hardship.BLEEDING, 1100));
        // Hits until one lands on the existing bleed, at most 100 tries; that hit resets the
        // duration to 1200 rather than adding to the 1100.
        for (int i = 0; i < 100 && p.getEffect(Hardship.BLEEDING).getDuration() == 1100; i++)
            p.hurt(p.damageSources().mobAttack(zombie), 0.1F);
        assertEquals(1200, p.getEffect(Hardship.BLEEDING).getDuration());
        p.setHealth(20);
        // From 20 health, a fall of 7 and a generic hit of 8 leave 5 health and no fracture.
        p.hurt(p.damageSources().fall(), 7);
        p.hurt(p.damageSources().generic(), 8);
        assertFalse(p.hasEffect(Hardship.FRACTURE));
    }

    @Test
    void healRationing() {
        hale();
        p.setHealth(10);
        // Each of these effects blocks healing in turn, so health stays at 10 through all four
        // heals.
        for (var effect : List.of(Hardship.HYPOTHERMIA, Ordeal.HEATSTROKE, Ordeal.FOOD_POISONING, MobEffects.HUNGER)) {
            p.addEffect(new MobEffectInstance(effect, 100));
            p.heal(1);
            p.removeEffect(effect);
        }
        p.getFoodData().setSaturation(0);
        p.heal(1);
        assertEquals(10, p.getHealth());
        // Regeneration lets a heal through even with saturation at 0, and saturation 5 alone lets
        // the next one through.
        p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100));
        p.heal(0.5F);
        p.removeEffect(MobEffects.REGENERATION);
        assertEquals(10.5, p.getHealth(), 1e-6);
        p.getFoodData().setSaturation(5);
        p.heal(1);
        assertEquals(11.5, p.getHealth(), 1e-6);
        p.setHealth(20);
        // 899 ticks on, a half heal is still refused; one tick later the same half heal lifts
        // health from 10 to 11, a full point.
        run(899);
        p.setHealth(10);
        p.heal(0.5F);
        assertEquals(10, p.getHealth());
        run(1);
        p.heal(0.5F);
        assertEquals(11, p.getHealth());
    }

    @Test
    void rustStages() {
        ItemStack iron = gear(Blueprint.PICKAXE, Material.IRON, Material.WOOD);
        ItemStack flint = gear(Blueprint.PICKAXE, Material.FLINT, Material.WOOD);
        p.getInventory().setItem(0, iron);
        p.getInventory().setItem(1, flint);
        p.getInventory().setItem(2, new ItemStack(Items.IRON_PICKAXE));
        // Dig speed before any rust, the baseline for the 0.7 factor asserted at the end.
        float fresh = dig();
        hale();
        p.getInventory().offhand.set(0, new ItemStack(Items.TORCH));
        BlockPos feet = p.blockPosition();
        // Walls the player in stone, with water at the feet and air at head height, so wet and dry
        // spells come from swapping the block at the feet.
        box(feet.offset(-1, -1, -1), feet.offset(1, 2, 1), Blocks.STONE);
        set(feet.above(), Blocks.AIR);
        set(feet, Blocks.WATER);
        live(300);
        set(feet, Blocks.AIR);
        live(300);
        set(feet, Blocks.WATER);
        live(300);
        // Ten wet minutes split by five dry ones give the iron head one stage, and thirty more wet
        // minutes bring it to 3; flint and the vanilla pickaxe stay at 0.
        assertEquals(1, Hardship.rust(iron));
        live(3 * 600);
        assertEquals(3, Hardship.rust(iron));
        assertEquals(0, Hardship.rust(flint) + Hardship.rust(p.getInventory().getItem(2)));
        assertEquals(fresh * 0.7F, dig(), 1e-4);
    }

    @Test
    void heatAndGloomCounters() {
        // Desert at day time 6000: heatstroke needs a full 60 seconds, and 59 are not enough.
        level.setBiome(p.blockPosition(), Biomes.DESERT);
        level.setDayTime(6000);
        run(59 * 20);
        assertFalse(p.hasEffect(Ordeal.HEATSTROKE));
        run(20);
        assertTrue(p.hasEffect(Ordeal.HEATSTROKE));
        set(p.blockPosition().above(3), Blocks.STONE);
        // Under stone three blocks up, 80 ticks of shade clear the heatstroke.
        run(80);
        assertFalse(p.hasEffect(Ordeal.HEATSTROKE));
        run(30 * 20);
        // The Nether is quicker: 20 seconds there bring heatstroke, 19 do not.
        p.teleportTo(server.getLevel(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        run(19 * 20);
        assertFalse(p.hasEffect(Ordeal.HEATSTROKE));
        run(20);
        assertTrue(p.hasEffect(Ordeal.HEATSTROKE));
        p.teleportTo(level, 0.5, 64, 0.5, 0, 0);
        p.setData(MeterState.TYPE, p.getData(MeterState.TYPE).adjust(-10, -20));
        p.moveTo(40.5, 70, 40.5, 0, 0);
        BlockPos cell = new BlockPos(40, 70, 40), lamp = cell.relative(Direction.NORTH, 2);
        box(cell.offset(-1, -1, -1), cell.offset(1, 2, 1), Blocks.STONE);
        box(cell, cell.above(), Blocks.AIR);
        // 29 dark seconds, one second lit by the lantern, then 29 more dark seconds give no gloom,
        // but the 30th does, so the lit second restarted the count.
        run(29 * 20);
        set(lamp, Blocks.LANTERN);
        run(20);
        set(lamp, Blocks.AIR);
        run(29 * 20);
        assertFalse(p.hasEffect(Ordeal.GLOOM));
        run(20);
        assertTrue(p.hasEffect(Ordeal.GLOOM));
    }

    @Test
    void topGHourNights() {
        // Each row is day, time of day and 1 if the zombie should spawn with strength: 13000 to
        // 22999 counts from day 6 on, not on day 5. The second row sets 6*24000+13000 = 157000.
        long[][] cases = {{6, 12999, 0}, {6, 13000, 1}, {6, 22999, 1}, {6, 23000, 0}, {5, 18000, 0}, {13, 18000, 1}};
        for (long[] c : cases) {
            level.setDayTime(c[0] * 24000 + c[1]);
            Zombie zombie = spawn(EntityType.ZOMBIE, 9, 9, MobSpawnType.CHUNK_GENERATION);
            assertEquals(c[2] == 1, zombie.hasEffect(MobEffects.DAMAGE_BOOST), c[0] + "/" + c[1]);
        }
        server.tick();
        assertEquals(6, count(Zombie.class));
        level.setDayTime(5 * 24000 + 22999);
        server.tick();
        // A day-5 night at 22999 must not show that event in fired().
        assertFalse(fired().contains("top_g_hour"));
    }

    @Test
    void thirstDrainFractions() {
        p.getInventory().offhand.set(0, new ItemStack(Items.TORCH));
        // Expected drain after 241 seconds, each within 1: sprinting in the overworld, dysentery
        // while not sprinting, and the Nether.
        int[] drained = {8, 6, 8};
        for (int c = 0; c < 3; c++) {
            LabData.edit(p, d -> d.putInt("thirst", Thirst.MAX));
            level.setDayTime(0);
            p.setSprinting(c == 0);
            if (c == 1) p.addEffect(new MobEffectInstance(Thirst.DYSENTERY, 4800));
            p.teleportTo(server.getLevel(c == 2 ? Level.NETHER : Level.OVERWORLD), 0.5, 64, 0.5, 0, 0);
            run(241 * 20);
            assertEquals(drained[c], Thirst.MAX - Thirst.level(p), 1, "case " + c);
        }
    }

    @Test
    void shelfLifeAndColdStorage() {
        Item mush = Spoilage.SPOILED_MUSH.get();
        Item[][] kinds = {{Items.BEEF, Items.ROTTEN_FLESH}, {Items.COOKED_BEEF, Items.ROTTEN_FLESH}, {Items.BREAD, mush},
                {Items.APPLE, mush}, {Items.BAKED_POTATO, mush}, {Items.STICK, Items.STICK}};
        // Shelf life in ticks for the first five kinds; the stick has none and stays a stick.
        long[] shelf = {36000, 96000, 144000, 120000, 96000, 0};
        for (int i = 0; i < kinds.length; i++) p.getInventory().setItem(i + 1, new ItemStack(kinds[i][0]));
        run(40);
        for (int late = 1; late >= 0; late--) {
            // Backdates the MADE stamp so that 40 ticks later each item is shelf minus late ticks
            // old: with late 1 it is one tick short and still fresh, with late 0 it reaches its
            // shelf life and turns into its spoiled form.
            for (int i = 0; i < 5; i++) p.getInventory().getItem(i + 1).set(Spoilage.MADE.get(), level.getGameTime() + 40 - shelf[i] + late);
            run(40);
            for (int i = 0; i < 6; i++) assertTrue(p.getInventory().getItem(i + 1).is(kinds[i][1 - late]), i + " " + late);
        }
        BlockPos[] chests = {new BlockPos(-3, 60, -3), new BlockPos(6, 64, 6)};
        set(chests[0].above(3), Blocks.STONE);
        long[] made = new long[2];
        for (int i = 0; i < 2; i++) {
            set(chests[i], Blocks.CHEST);
            ((Container) level.getBlockEntity(chests[i])).setItem(0, new ItemStack(Items.BEEF));
            useOn(chests[i], ItemStack.EMPTY);
            made[i] = ((Container) level.getBlockEntity(chests[i])).getItem(0).get(Spoilage.MADE.get());
        }
        // Over 8000 ticks the first chest, at y 60 with stone above, moves its stamp forward 4000,
        // half the time elapsed; the chest at y 64 saves nothing.
        run(8000);
        long[] saved = {4000, 0};
        for (int i = 0; i < 2; i++) {
            useOn(chests[i], ItemStack.EMPTY);
            assertEquals(made[i] + saved[i], ((Container) level.getBlockEntity(chests[i])).getItem(0).get(Spoilage.MADE.get()));
        }
    }
}
