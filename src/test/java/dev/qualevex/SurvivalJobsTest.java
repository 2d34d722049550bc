/*
 * Runs whole survival features on a TestHost server: heart count, death costs and respawn, the
 * refused crafting table, carry weight, night exposure, gear upkeep and milestone triggers. Setup
 * goes through LabData edits, inventory slots and game calls. Results come from attributes,
 * effects, LabData counters, chat and advancement criteria. The static helpers here are shared
 * with SurvivalRulesTest.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.Fabrication.Material;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Hearts, death, the refused table, gear load, exposure, upkeep and milestones. */
class SurvivalJobsTest {
    static void run(MinecraftServer server, int ticks) {
        // One server tick per step; 20 ticks make a second.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    static int ld(ServerPlayer player, String key) {
        return LabData.read(player).getInt(key);
    }

    static boolean told(ServerPlayer player, String text) {
        // True if any message so far contains the text; messages are never cleared between checks.
        return player.messages.stream().anyMatch(m -> m.getString().contains(text));
    }

    /** What an advancement with a ns:lab criterion for each event would hear. */
    static List<String> watch(ServerPlayer player, String... events) {
        // Registers one listener per event on the LabTrigger, each with an instance that names
        // only that event; its callback appends the name, so the list shows which events fired and
        // in what order.
        List<String> fired = new ArrayList<>();
        for (String event : events)
            LabTrigger.LAB.get().addPlayerListener(player, new CriterionTrigger.Listener<>(new LabTrigger.Instance(Optional.empty(),
                    Optional.of(event), Optional.empty(), 1, Optional.empty(), Optional.empty(), 0, 0), () -> fired.add(event)));
        return fired;
    }

    static InteractionResult use(ServerPlayer player, ItemStack stack) {
        // The same stack object ends up in the hand, so callers see its count drop when the use
        // spends it.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
    }

    static ItemStack gear(Blueprint pattern, Material core, int wear) {
        // Both material entries are the core's ordinal, and wear is passed straight through.
        return Fabrication.build(pattern, new int[] {core.ordinal(), core.ordinal()}, 1, wear, 0);
    }

    @Test
    void heartsFollowTheCapTheModeAndACapsule() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // A new survival player starts at 6 health, three hearts, and is told so on joining.
        assertEquals(6f, alex.getMaxHealth());
        assertTrue(LabData.read(alex).getBoolean("intro") && told(alex, "3 hearts."));

        alex.setGameMode(GameType.CREATIVE);
        // Creative gets the vanilla 20 back, and survival returns to the cap.
        assertEquals(20f, alex.getMaxHealth());
        alex.setGameMode(GameType.SURVIVAL);
        assertEquals(6f, alex.getMaxHealth());

        // 40 Lab XP meets the level the next heart needs, so one capsule of two is spent and the
        // cap rises to four hearts, 8 health.
        LabData.edit(alex, d -> d.putInt("xp", 40));
        ItemStack capsules = new ItemStack(Chemistry.item("heart_capsule"), 2);
        use(alex, capsules);
        assertEquals(8f, alex.getMaxHealth());
        assertEquals(1, capsules.getCount());
        assertTrue(told(alex, "Heart capacity increased to 4"));
    }

    @Test
    void deathWearsToolsTakesXpAndRespawnSickens() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        LabData.edit(alex, d -> d.putInt("xp", 1200));
        ItemStack pick = Fabrication.assemble(Blueprint.PICKAXE,
                List.of(new ItemStack(Items.FLINT), new ItemStack(Items.STICK)), 2, true);
        int max = pick.getMaxDamage();
        alex.getInventory().setItem(3, pick);

        // 50 damage kills from full; death takes ceil(15% of max) wear off the tool, 10% of 1200 =
        // 120 XP, and counts one death.
        alex.hurt(alex.damageSources().generic(), 50);
        assertEquals((int) Math.ceil(max * .15), pick.getDamageValue());
        assertEquals(1080, ld(alex, "xp"));
        assertEquals(1, ld(alex, "deaths"));

        // Respawn returns a new player object, so later checks read it instead of alex.
        ServerPlayer back = server.respawn(alex, false);
        assertEquals(4, back.getFoodData().getFoodLevel());
        assertEquals(0f, back.getFoodData().getSaturationLevel());
        // 1800 ticks is 90 seconds of weakness and mining fatigue.
        assertEquals(1800, back.getEffect(MobEffects.WEAKNESS).getDuration());
        assertEquals(1800, back.getEffect(MobEffects.DIG_SLOWDOWN).getDuration());
        assertTrue(told(back, "Death cost you 120 Lab XP and 15%"));
        assertTrue(back.getAdvancements().getOrStartProgress(server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("survivaltest", "respawned"))).isDone());
        // A creative respawn keeps creative abilities and gets no sickness.
        back.setGameMode(GameType.CREATIVE);
        ServerPlayer creative = server.respawn(back, false);
        assertTrue(creative.isCreative() && creative.getAbilities().instabuild && !creative.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void craftingTableIsRefusedUnlessSneaking() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        BlockPos table = new BlockPos(2, 64, 0);
        server.overworld().setBlockAndUpdate(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(table), Direction.WEST, table, false);

        // The use is consumed, yet the open menu stays the player's own inventory, and the player
        // is pointed to the Fabricator.
        assertEquals(InteractionResult.SUCCESS, alex.gameMode.useItemOn(alex, alex.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit));
        assertSame(alex.inventoryMenu, alex.containerMenu);
        assertTrue(told(alex, "Crafting has moved to the Fabricator's Pattern Assembler."));
    }

    @Test
    void heavyPocketsSlowAndTire() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // 32 stacks of 64 cobblestone fill slots 4 to 35; after a second the gear_load speed
        // modifier is -0.02, and the next second adds 0.04 exhaustion.
        for (int i = 0; i < 32; i++) alex.getInventory().setItem(4 + i, new ItemStack(Items.COBBLESTONE, 64));
        run(server, 20);
        assertEquals(-.02, alex.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(QualeVex.id("gear_load")).amount(), 1e-9);
        float before = alex.getFoodData().getExhaustionLevel();
        run(server, 20);
        assertEquals(.04f, alex.getFoodData().getExhaustionLevel() - before, 1e-4);
    }

    @Test
    void nightOutsideChillsThenFreezesAndShelterWarms() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = TestHost.join(server, "Alex");
        List<String> fired = watch(alex, "exposure_damage");
        // Day time 14000 is night; six seconds out brings a warning, twelve bring hypothermia.
        level.setDayTime(14000);
        run(server, 20 * 6);
        assertTrue(told(alex, "EXPOSURE"));
        assertFalse(alex.hasEffect(Hardship.HYPOTHERMIA));
        run(server, 20 * 6);
        assertTrue(alex.hasEffect(Hardship.HYPOTHERMIA));
        float health = alex.getHealth();
        // 28 seconds minus one tick leaves health untouched; the last tick deals 2 and fires
        // exposure_damage once.
        run(server, 20 * 28 - 1);
        assertEquals(health, alex.getHealth());
        run(server, 1);
        assertEquals(health - 2, alex.getHealth());
        assertEquals(List.of("exposure_damage"), fired);
        // After that, damage repeats every six seconds, 2 each time.
        run(server, 20 * 6);
        assertEquals(health - 4, alex.getHealth());
        assertEquals(2, fired.size());

        BlockPos feet = alex.blockPosition();
        // A roof two blocks above the feet and walls on all four sides count as shelter:
        // hypothermia clears within a second, and the shelter counter grows by one per second, 5
        // over 100 ticks.
        level.setBlockAndUpdate(feet.above(2), Blocks.STONE.defaultBlockState());
        for (Direction side : Direction.Plane.HORIZONTAL) level.setBlockAndUpdate(feet.relative(side), Blocks.STONE.defaultBlockState());
        run(server, 20);
        assertFalse(alex.hasEffect(Hardship.HYPOTHERMIA));
        int shelter = ld(alex, "shelter");
        run(server, 100);
        assertEquals(shelter + 5, ld(alex, "shelter"));
    }

    @Test
    void mendingGearHealsAndLegacyGearIsRebuilt() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // Chiral gear at wear 50 drops to 49 over 200 ticks.
        ItemStack mending = gear(Blueprint.PICKAXE, Material.CHIRAL, 50);
        alex.getInventory().setItem(1, mending);
        ItemStack legacy = gear(Blueprint.PICKAXE, Material.IRON, 0);
        // A hoe item carrying an iron pickaxe's data; after the run slot 2 holds a pickaxe item,
        // so the data decides the item.
        ItemStack stale = new ItemStack(ModularItems.item(Blueprint.HOE));
        stale.set(DataComponents.CUSTOM_DATA, legacy.get(DataComponents.CUSTOM_DATA));
        alex.getInventory().setItem(2, stale);
        run(server, 200);
        assertEquals(49, mending.getDamageValue());
        assertTrue(alex.getInventory().getItem(2).is(ModularItems.item(Blueprint.PICKAXE)));
    }

    @Test
    void milestonesFireEveryFiveSeconds() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        List<String> fired = watch(alex, "full_plate", "overloaded", "meter_zero", "woke_spiral", "woke_zero", "ten_hearts");
        for (Blueprint piece : new Blueprint[] {Blueprint.HELMET, Blueprint.VEST,
                Blueprint.LEGGINGS, Blueprint.BOOTS})
            alex.getInventory().armor.set(9 - piece.ordinal(), gear(piece, Material.OBSIDIAN, 0));
        MeterEvents.adjust(alex, -100, 50);
        // 3 base hearts + 7 upgrades = ten hearts.
        LabData.edit(alex, d -> d.putInt("heart_upgrades", 7));
        // 100 ticks is five seconds, one firing of each milestone that holds.
        run(server, 100);
        assertEquals(List.of("full_plate", "overloaded", "meter_zero", "woke_spiral", "ten_hearts"), fired);
        fired.clear();
        // Stripping armor and reversing the meters drops full_plate and overloaded, adds
        // woke_zero, and keeps meter_zero and ten_hearts.
        alex.getInventory().armor.replaceAll(s -> ItemStack.EMPTY);
        MeterEvents.adjust(alex, 100, -100);
        run(server, 100);
        assertEquals(List.of("meter_zero", "woke_zero", "ten_hearts"), fired);
    }
}
