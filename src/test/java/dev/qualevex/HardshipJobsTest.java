/*
 * Plays each survival rule end to end on a test server with one player. Each test triggers the
 * rule, ticks the world, checks its effects and then applies any remedy. HardshipHost holds the
 * shared server, player and overworld and the helpers the tests act through. run advances whole
 * server ticks, use and useOn act through the player's game mode, and fired and told read back
 * advancement criteria and chat. Tests set LabData, meter data, blocks or the time of day directly
 * to reach a state, then assert exact durations, health, attribute values or counts. Random rules
 * are checked with loose bounds over many trials. die replaces p with the respawned player, so
 * code must read p afresh after it.
 */
package dev.qualevex;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.BooleanSupplier;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.Fabrication.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

/** Hardship, ordeal, the wilds, thirst and spoilage, each from its start through the stand-in. */
class HardshipJobsTest extends HardshipHost {
    @Test
    void bleeding() {
        hale();
        // Each try restores full health and deals one point of zombie damage until bleeding
        // starts, so a single unlucky hit cannot fail the test.
        hitUntil(p.damageSources().mobAttack(EntityType.ZOMBIE.create(level)), 1, () -> p.hasEffect(Hardship.BLEEDING));
        assertEquals(240, p.getEffect(Hardship.BLEEDING).getDuration());
        assertTrue(told("BLEEDING  /  Use a Field Dressing") && fired().contains("bleeding"));
        float health = p.getHealth();
        // 61 ticks of bleeding take exactly two health, and the last damage is of the bleed damage
        // type.
        run(61);
        assertEquals(health - 2, p.getHealth());
        assertTrue(p.getLastDamageSource().is(Hardship.BLEED_DAMAGE));
        // The key is built from the bleed damage type's msgId. Because the lookup returns
        // something other than the key, a death message is translated for it.
        String death = "death.attack." + level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
                .getHolderOrThrow(Hardship.BLEED_DAMAGE).value().msgId() + ".player";
        assertNotEquals(death, net.minecraft.locale.Language.getInstance().getOrDefault(death));
        // One dressing from a stack of two ends bleeding within 24 ticks, starts regeneration and
        // leaves one dressing.
        use(new ItemStack(Hardship.FIELD_DRESSING.get(), 2));
        run(24);
        assertFalse(p.hasEffect(Hardship.BLEEDING));
        assertTrue(p.hasEffect(MobEffects.REGENERATION) && fired().contains("dressing"));
        assertEquals(1, p.getMainHandItem().getCount());
    }

    @Test
    void fracture() {
        hale();
        // Fall damage of 8 sets a fracture of 12000 ticks and lowers movement speed to 0.07. The
        // splint later brings it back to 0.1.
        p.hurt(p.damageSources().fall(), 8);
        assertEquals(12000, p.getEffect(Hardship.FRACTURE).getDuration());
        assertEquals(0.07, attr(Attributes.MOVEMENT_SPEED), 1e-9);
        assertTrue(fired().contains("fracture"));
        p.setSprinting(true);
        run(20);
        // A fractured player who sprints has the sprint cancelled within 20 ticks.
        assertFalse(p.isSprinting());
        use(new ItemStack(Hardship.SPLINT.get(), 2));
        run(40);
        assertFalse(p.hasEffect(Hardship.FRACTURE));
        assertTrue(attr(Attributes.MOVEMENT_SPEED) == 0.1 && fired().contains("splint"));
        run(20);
        // Using the spare splint when nothing is broken only sends a message and keeps the stack
        // at one.
        use(p.getMainHandItem());
        assertTrue(told("Nothing is broken"));
        assertEquals(1, p.getMainHandItem().getCount());
    }

    @Test
    void healing() {
        hale();
        p.setHealth(10);
        p.addEffect(new MobEffectInstance(Hardship.BLEEDING, 100));
        // While bleeding, a heal of 4 changes nothing and health stays at 10.
        p.heal(4);
        assertEquals(10, p.getHealth());
        p.removeEffect(Hardship.BLEEDING);
        p.heal(0.5F);
        // With bleeding gone, two half-point heals add up to one whole point.
        p.heal(0.5F);
        assertEquals(11, p.getHealth());
        double dig = attr(Attributes.BLOCK_BREAK_SPEED);
        double attack = attr(Attributes.ATTACK_SPEED);
        // After 20 ticks at 5 health with no saturation, dig and attack speed are both three
        // quarters of what they were at 11 health.
        p.setHealth(5);
        p.getFoodData().setSaturation(0);
        run(20);
        assertEquals(dig * 0.75, attr(Attributes.BLOCK_BREAK_SPEED), 1e-9);
        assertEquals(attack * 0.75, attr(Attributes.ATTACK_SPEED), 1e-9);
    }

    @Test
    void rust() {
        ItemStack pick = gear(Blueprint.PICKAXE, Material.IRON, Material.WOOD);
        ItemStack helmet = gear(Blueprint.HELMET, Material.IRON, Material.LEATHER);
        p.setItemSlot(EquipmentSlot.MAINHAND, pick);
        p.setItemSlot(EquipmentSlot.HEAD, helmet);
        // One tick lets the newly equipped gear apply its modifiers before the baseline dig speed
        // and armour are read.
        run(1);
        float speed = dig();
        double armor = attr(Attributes.ARMOR);
        set(p.blockPosition(), Blocks.WATER);
        // One tick short of 600 seconds in water, the two iron pieces have one rust between them
        // and dig speed is already down 10%. The armour value drops only on the following tick.
        run(600 * 20 - 1);
        assertEquals(2, Hardship.rust(pick) + Hardship.rust(helmet));
        assertTrue(told("CORROSION") && fired().contains("rusted"));
        assertEquals(speed * 0.9F, dig(), 1e-4);
        run(1);
        assertEquals(armor - 1, attr(Attributes.ARMOR), 1e-9);
    }

    @Test
    void strain() {
        hale();
        p.setItemSlot(EquipmentSlot.MAINHAND, gear(Blueprint.PICKAXE, Material.OBSIDIAN, Material.STONE));
        // Obsidian and stone give a load of at least 8. With that load, 20 ticks in the two-block
        // water column cost 10 air.
        assertTrue(Survival.load(p) >= 8);
        p.moveTo(0.5, 10, 0.5, 0, 0);
        box(new BlockPos(0, 10, 0), new BlockPos(0, 11, 0), Blocks.WATER);
        int air = p.getAirSupply();
        run(20);
        assertEquals(air - 10, p.getAirSupply());
        p.setItemSlot(EquipmentSlot.MAINHAND, gear(Blueprint.PICKAXE, Material.IRON, Material.FLINT));
        float load = Survival.load(p);
        float before = p.getFoodData().getExhaustionLevel();
        p.jumpFromGround();
        // Each jump adds 0.05 exhaustion per point of load above Balance.freeLoad(). For example,
        // a load of 10 against a free load of 6 adds 0.2.
        assertEquals(before + 0.05F * (load - Balance.freeLoad()), p.getFoodData().getExhaustionLevel(), 1e-4);
        BlockPos deep = new BlockPos(0, -10, 3);
        set(deep, Blocks.STONE);
        before = p.getFoodData().getExhaustionLevel();
        p.gameMode.destroyBlock(deep);
        // Breaking stone at y -10 adds 0.01 exhaustion.
        assertEquals(before + 0.01F, p.getFoodData().getExhaustionLevel(), 1e-4);
        p.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        Cow cow = EntityType.COW.create(level);
        p.setHealth(20);
        set(deep, Blocks.STONE);
        for (int i = 0; i < 4; i++)
            p.gameMode.handleBlockBreakAction(deep, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        assertEquals(20, p.getHealth());
        p.attack(cow);
        assertEquals(19, p.getHealth());
        assertTrue(told("Your knuckles are raw."));
    }

    @Test
    void hazards() {
        hale();
        p.hurt(p.damageSources().explosion(null, null), 10);
        // An explosion doing 10 damage gives a 600-tick concussion.
        assertEquals(600, p.getEffect(Ordeal.CONCUSSION).getDuration());
        assertTrue(fired().contains("concussion"));
        for (Item armor : List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS))
            p.setItemSlot(((ArmorItem) armor).getEquipmentSlot(), new ItemStack(armor));
        // No clear weather, 24000 ticks of rain, and both raining and thundering on.
        level.setWeatherParameters(0, 24000, true, true);
        // The storm's chill hurts too; kept whole, the player waits out the 4% a second roll.
        for (int s = 0; s < 600 && !fired().contains("struck"); s++) {
            p.setHealth(20);
            run(20);
        }
        assertTrue(fired().contains("struck") && count(LightningBolt.class) > 0);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        p.setItemSlot(EquipmentSlot.MAINHAND, sword);
        DamageSource arrow = p.damageSources().arrow(EntityType.ARROW.create(level), EntityType.SKELETON.create(level));
        // The loop stops once the sword is damaged. The hit that damaged it was cancelled and
        // health stayed 20, so blocking the arrow cost the sword one twentieth of its max
        // durability.
        assertTrue(!hitUntil(arrow, 2, () -> sword.isDamaged()) && p.getHealth() == 20);
        assertEquals(sword.getMaxDamage() / 20, sword.getDamageValue());
        // Spider hits are repeated until a cobweb forms where the player stands.
        hitUntil(p.damageSources().mobAttack(EntityType.SPIDER.create(level)), 1, () -> level.getBlockState(p.blockPosition()).is(Blocks.COBWEB));
        assertTrue(level.getBlockState(p.blockPosition()).is(Blocks.COBWEB));
        var creeper = EntityType.CREEPER.create(level);
        box(new BlockPos(20, 60, 20), new BlockPos(24, 62, 24), Blocks.DIRT);
        long items = count(ItemEntity.class);
        level.explode(creeper, 22, 61, 22, 3, false, Level.ExplosionInteraction.MOB);
        // Only new item entities are counted, and they are compared with the number of positions
        // in the 5x3x5 box that are no longer dirt.
        long dropped = count(ItemEntity.class) - items, gone = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(20, 60, 20), new BlockPos(24, 62, 24)))
            if (!level.getBlockState(pos).is(Blocks.DIRT)) gone++;
        // about half the blasted blocks vanish without a drop
        assertTrue(dropped > gone / 8 && dropped < gone * 7 / 8);
    }

    @Test
    void heatstrokeAndGloom() {
        level.setBiome(p.blockPosition(), Biomes.DESERT);
        level.setDayTime(6000);
        run(60 * 20);
        // A desert at noon gives heatstroke within a minute.
        assertTrue(p.hasEffect(Ordeal.HEATSTROKE) && told("HEATSTROKE"));
        p.setData(MeterState.TYPE, p.getData(MeterState.TYPE).adjust(-10, -30));
        BlockPos cell = new BlockPos(40, 70, 40);
        // Builds a closed stone cell two blocks tall with the player inside. Gloom has not started
        // after 29 seconds and has started after 30, together with weakness.
        box(cell.offset(-1, -1, -1), cell.offset(1, 2, 1), Blocks.STONE);
        box(cell, cell.above(), Blocks.AIR);
        p.moveTo(40.5, 70, 40.5, 0, 0);
        run(29 * 20);
        assertFalse(p.hasEffect(Ordeal.GLOOM));
        run(20);
        assertTrue(p.hasEffect(Ordeal.GLOOM) && p.hasEffect(MobEffects.WEAKNESS));
        p.getFoodData().setSaturation(0);
        float health = p.getHealth();
        run(60 * 20);
        // With no saturation, one more minute of gloom costs exactly one health and brings the
        // "Something bites." message.
        assertTrue(p.getHealth() == health - 1 && told("Something bites."));
    }

    @Test
    void sleepDebt() {
        run(40);
        assertEquals(20, LabData.read(p).getLong("awake_since"));
        // awake one tick short of two whole days, two, then three
        long[] awake = {47999, 48000, 72000};
        for (int d = 0; d < 3; d++) {
            // The stamp is set so that after the 20 ticks that follow, the player has been awake
            // exactly awake[d] ticks. The amplifier check expects no TIRED at 47999, level 0 at
            // 48000 and level 1 at 72000.
            long stamp = level.getGameTime() + 20 - awake[d];
            LabData.edit(p, tag -> tag.putLong("awake_since", stamp));
            run(20);
            assertEquals(d - 1, p.hasEffect(Ordeal.TIRED) ? p.getEffect(Ordeal.TIRED).getAmplifier() : -1);
        }
        // by day: no night chill ends the wait
        for (int s = 0; s < 600 && !p.hasEffect(MobEffects.DARKNESS); s++, level.setDayTime(6000)) run(20);
        assertTrue(p.hasEffect(MobEffects.DARKNESS));
        BlockPos bed = new BlockPos(2, 64, 2);
        // Builds a walled room holding the bed, a door and a lantern, then sleeps at night.
        box(bed.offset(-1, -1, -1), bed.offset(1, 2, 1), Blocks.STONE);
        set(bed, Blocks.RED_BED);
        set(bed.above(), Blocks.AIR);
        set(bed.above().relative(Direction.EAST), Blocks.OAK_DOOR);
        set(bed.above().relative(Direction.EAST, 2), Blocks.LANTERN);
        level.setDayTime(18000);
        // With a second player online, 100 ticks in bed leave TIRED in place. Once that player
        // logs out, the same sleep clears it and stamps awake_since with the current game time.
        ServerPlayer company = TestHost.join(server, "Sam");
        p.startSleepInBed(bed);
        run(100);
        p.stopSleepInBed(false, true);
        assertTrue(p.hasEffect(Ordeal.TIRED));
        server.logout(company);
        p.startSleepInBed(bed);
        assertTrue(p.isSleeping());
        run(100);
        assertFalse(p.hasEffect(Ordeal.TIRED));
        assertEquals(level.getGameTime(), LabData.read(p).getLong("awake_since"));
        // A natural phantom spawn is refused, but a spawner spawn still works.
        assertNull(EntityType.PHANTOM.spawn(level, bed.above(20), MobSpawnType.NATURAL));
        assertNotNull(EntityType.PHANTOM.spawn(level, bed.above(20), MobSpawnType.SPAWNER));
    }

    @Test
    void badFood() {
        p.getFoodData().setFoodLevel(8);
        use(new ItemStack(Items.ROTTEN_FLESH));
        run(32);
        // Rotten flesh gives 900 ticks of food poisoning and hunger at amplifier 2. Over the next
        // 900 ticks food drops by 4, floored at 0, and the player vomits.
        assertEquals(900, p.getEffect(Ordeal.FOOD_POISONING).getDuration());
        assertEquals(2, p.getEffect(MobEffects.HUNGER).getAmplifier());
        int food = p.getFoodData().getFoodLevel();
        run(900);
        assertEquals(Math.max(0, food - 4), p.getFoodData().getFoodLevel());
        assertTrue(told("You throw up.") && fired().contains("vomit"));
        // Eating cooked beef one point under the food cap, with saturation 5, makes the player
        // gorged for 1200 ticks.
        p.getFoodData().setFoodLevel(Balance.foodCap() - 1);
        p.getFoodData().setSaturation(5);
        use(new ItemStack(Items.COOKED_BEEF));
        run(32);
        assertTrue(p.getEffect(Ordeal.GORGED).getDuration() == 1200 && told("You ate too much."));
    }

    @Test
    void scarcity() {
        Cow cow = spawn(EntityType.COW, 5, 5, MobSpawnType.SPAWN_EGG);
        cow.hurt(p.damageSources().playerAttack(p), 100);
        // A cow from a spawn egg drops exactly one beef. A zombie from a spawner drops neither
        // iron nor carrots.
        assertEquals(1, items(Items.BEEF));
        Zombie zombie = spawn(EntityType.ZOMBIE, -5, -5, MobSpawnType.SPAWNER);
        zombie.hurt(p.damageSources().playerAttack(p), 100);
        assertEquals(0, items(Items.IRON_INGOT) + items(Items.CARROT));
        BlockPos grass = new BlockPos(10, 64, 10);
        for (int i = 0; i < 1000; i++) {
            set(grass, Blocks.SHORT_GRASS);
            // A fresh hoe for every break means hoe wear cannot cut the run short.
            p.setItemInHand(MAIN_HAND, new ItemStack(Items.STONE_HOE));
            p.gameMode.destroyBlock(grass);
        }
        // 1 in 8 drops a seed, 32% kept: about 40
        int seeds = items(Items.WHEAT_SEEDS);
        assertTrue(seeds > 5 && seeds < 80);
        BlockPos crop = new BlockPos(12, 64, 12);
        level.setBlockAndUpdate(crop.below(), Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, 7));
        set(crop, Blocks.WHEAT);
        level.setDayTime(18000);
        for (int i = 0; i < 30; i++) level.getBlockState(crop).randomTick(level, crop, level.getRandom());
        // At midnight, 30 random ticks do not grow the wheat at all.
        assertEquals(0, level.getBlockState(crop).getValue(CropBlock.AGE));
        level.setDayTime(6000);
        int grew = 0;
        for (int i = 0; i < 180; i++) {
            set(crop, Blocks.WHEAT);
            level.getBlockState(crop).randomTick(level, crop, level.getRandom());
            grew += level.getBlockState(crop).getValue(CropBlock.AGE);
        }
        // A fresh crop gets one random tick per round for 180 rounds, and the total growth must
        // stay under 45.
        assertTrue(grew > 0 && grew < 45);
        ItemStack meal = new ItemStack(Items.BONE_MEAL, 64);
        int grown = 0;
        for (int i = 0; i < 60; i++) {
            set(crop, Blocks.WHEAT);
            useOn(crop, meal);
            if (level.getBlockState(crop).getValue(CropBlock.AGE) > 0) grown++;
        }
        // All 60 uses took one bone meal each, 64 down to 4, so a use that does not make the crop
        // grow still spends the meal.
        assertEquals(4, meal.getCount());
        assertTrue(grown > 0 && grown < 36);
    }

    @Test
    void scarsAndRunOver() {
        p.setGameMode(GameType.CREATIVE);
        die();
        // A death in creative mode costs no heart.
        assertTrue(p.isCreative() && !told("A heart is gone"));
        p.setGameMode(GameType.SURVIVAL);
        for (int death = 1; death <= 2; death++) {
            die();
            assertEquals(death, Wilds.scars(p));
            // Each survival death adds one scar, and the message counts down the hearts left. The
            // third death puts the player into spectator mode with the RUN OVER title.
            assertTrue(told("A heart is gone for good. " + (3 - death)));
        }
        die();
        assertTrue(p.isSpectator() && fired().contains("run_over"));
        assertTrue(p.connection.sent.stream().anyMatch(sent -> sent instanceof ClientboundSetTitleTextPacket t
                && t.text().getString().equals("RUN OVER")));
    }

    @Test
    void topGHour() {
        level.setDayTime(6 * 24000L + 13000);
        Zombie zombie = spawn(EntityType.ZOMBIE, 8, 8, MobSpawnType.NATURAL);
        // At 13000 on day 6, a natural zombie spawns with speed and strength. One tick later there
        // are two zombies.
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SPEED) && zombie.hasEffect(MobEffects.DAMAGE_BOOST));
        server.tick();
        assertEquals(2, count(Zombie.class));
        BlockPos bunk = p.blockPosition().relative(Direction.EAST, 2);
        set(bunk, Metalworks.RECOVERY_BUNK.get());
        useOn(bunk, ItemStack.EMPTY);
        // The recovery bunk refuses sleep during this night.
        assertTrue(!p.isSleeping() && p.messages.getLast().getString().equals("Not tonight. The sky is red."));
        // who went to the nether did not live through the hour
        p.teleportTo(server.getLevel(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        // A player who is in the Nether when the hour ends at 22999 does not earn top_g_hour. A
        // player in the overworld at the same time a week later does.
        level.setDayTime(6 * 24000L + 22999);
        server.tick();
        assertFalse(fired().contains("top_g_hour"));
        p.teleportTo(level, 0.5, 64, 0.5, 0, 0);
        level.setDayTime(13 * 24000L + 22999);
        server.tick();
        assertTrue(fired().contains("top_g_hour"));
    }

    @Test
    void wildRules() {
        int cows = 0;
        for (int i = 0; i < 100; i++) if (spawn(EntityType.COW, 30, 30, MobSpawnType.NATURAL) != null) cows++;
        // The spawn rate is only bounded loosely: between 20 and 80 of 100 natural cow spawns must
        // succeed.
        assertTrue(cows > 20 && cows < 80);
        // spawned together, two mobs have their goals run on opposite ticks
        Cow cow = spawn(EntityType.COW, 1, 0, MobSpawnType.SPAWN_EGG), far = spawn(EntityType.COW, 1, 5, MobSpawnType.SPAWN_EGG);
        p.getFoodData().setSaturation(0);
        p.attack(cow);
        p.attack(far);
        float health = p.getHealth();
        run(2);
        // The two attacked cows strike back, costing 2 to 4 health within 2 ticks.
        assertTrue(health - p.getHealth() >= 2 && health - p.getHealth() <= 4);
        p.moveTo(p.getX() - 4, p.getY(), p.getZ(), 0, 0);
        run(10);
        // After the player steps 4 blocks away, both cows head for the player's block within 10
        // ticks.
        for (Cow charging : List.of(cow, far)) assertEquals(p.blockPosition(), charging.getNavigation().getTargetPos());
        Cow calm = spawn(EntityType.COW, 6, 0, MobSpawnType.SPAWN_EGG);
        p.setSprinting(true);
        run(2);
        // Sprinting near a cow that was never attacked sets it moving.
        assertFalse(calm.getNavigation().isDone());
        BlockPos torch = new BlockPos(-20, 64, -20), other = torch.relative(Direction.NORTH, 10);
        for (BlockPos at : List.of(torch, other)) {
            set(at, Blocks.TORCH);
            EntityType.ZOMBIE.spawn(level, at.relative(Direction.EAST), MobSpawnType.SPAWNER);
        }
        run(21);
        // Zombies next to torches remove both torches within 21 ticks.
        assertTrue(level.getBlockState(torch).isAir() && level.getBlockState(other).isAir());
        assertFalse(level.getGameRules().getBoolean(GameRules.RULE_WATER_SOURCE_CONVERSION));
        BlockPos floor = new BlockPos(-30, 63, -30);
        set(floor, Blocks.STONE);
        p.moveTo(-29.5, 64, -29.5, 0, 90);
        use(new ItemStack(Items.WATER_BUCKET));
        // With source conversion off, an emptied bucket gives water at level 1 rather than a
        // source.
        assertEquals(1, level.getBlockState(floor.above()).getValue(LiquidBlock.LEVEL));
        BlockPos pillar = new BlockPos(-40, 60, -40);
        set(pillar, Blocks.STONE);
        set(pillar.above(), Blocks.COBBLESTONE);
        set(pillar.above(2), Blocks.DIRT);
        p.gameMode.destroyBlock(pillar.above());
        run(10);
        // Breaking the middle block of the pillar lets the dirt above drop into the gap within 10
        // ticks.
        assertTrue(level.getBlockState(pillar.above()).is(Blocks.DIRT));
        // by night a wolf hunts the weak player, and a zombie walled off from them digs through
        p.moveTo(-49.5, 64, -47.5, 0, 0);
        var wolf = spawn(EntityType.WOLF, -52, -48, MobSpawnType.SPAWN_EGG);
        BlockPos wall = new BlockPos(-50, 64, -49);
        set(wall, Blocks.DIRT);
        Zombie digger = EntityType.ZOMBIE.spawn(level, wall.relative(Direction.NORTH), MobSpawnType.SPAWNER);
        // horizontalCollision is forced so the zombie behaves as if the wall blocks its path.
        digger.horizontalCollision = true;
        level.setDayTime(18000);
        run(20);
        assertTrue(wolf.getTarget() == p && digger.getTarget() == p && level.getBlockState(wall).isAir());
        level.setDayTime(6000);
        run(2);
        // Once it is day again, the wolf drops its target within 2 ticks.
        assertNull(wolf.getTarget());
    }

    @Test
    void thirst() {
        // 120 steps of 1/120 sum to just under 1 in floating point
        run(121 * 20);
        // After 121 seconds thirst has fallen by exactly one from MAX.
        assertEquals(Thirst.MAX - 1, Thirst.level(p));
        LabData.edit(p, d -> d.putInt("thirst", 0));
        p.setSprinting(true);
        p.getFoodData().setSaturation(0);
        float health = p.getHealth();
        run(160);
        assertFalse(p.isSprinting());
        // At zero thirst, sprinting stops and 160 ticks cost one health. After death, thirst
        // restarts at 6.
        assertEquals(health - 1, p.getHealth());
        die();
        assertEquals(6, Thirst.level(p));
    }

    @Test
    void drinking() {
        set(new BlockPos(0, 63, 1), Blocks.WATER);
        p.moveTo(0.5, 64, 0.5, 0, 60);
        p.setShiftKeyDown(true);
        // The sip goes through the client's use key, so the client's player must also be crouching
        // and must be installed as Minecraft's player.
        p.connection.client.setShiftKeyDown(true);
        LabData.edit(p, d -> d.putInt("thirst", 4));
        Minecraft.getInstance().player = p.connection.client;
        sip();
        assertEquals(5, Thirst.level(p));
        sip();
        // A second sip right away adds nothing. After that, sips every 15 ticks, at most 40 of
        // them, continue until dysentery sets in.
        assertEquals(5, Thirst.level(p));
        for (int i = 0; i < 40 && !p.hasEffect(Thirst.DYSENTERY); i++) {
            run(15);
            sip();
        }
        assertTrue(p.hasEffect(Thirst.DYSENTERY) && fired().contains("dysentery") && told("That water tasted wrong."));
    }

    @Test
    void drinks() {
        p.getFoodData().setFoodLevel(0);
        ItemStack water = new ItemStack(Items.POTION);
        water.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(Potions.WATER)));
        // Each pair is a drink and its change to thirst starting from 5; salted meat lowers it by
        // one.
        Object[][] cases = {{Items.MILK_BUCKET, 2}, {Items.MELON_SLICE, 1}, {Items.MUSHROOM_STEW, 2}, {Items.POTION, 3},
                {Thirst.BOILED_WATER.get(), 3}, {Metalworks.SALTED_MEAT.get(), -1}};
        for (Object[] c : cases) {
            LabData.edit(p, d -> d.putInt("thirst", 5));
            // The potion case uses the water bottle built above, because a bare potion stack has
            // no contents. Drinking it leaves a glass bottle.
            ItemStack stack = c[0] == Items.POTION ? water : new ItemStack((Item) c[0], 2);
            use(stack);
            run(40);
            assertEquals(5 + (int) c[1], Thirst.level(p));
        }
        assertTrue(p.getInventory().items.stream().anyMatch(stack -> stack.is(Items.GLASS_BOTTLE)));
    }

    @Test
    void spoilage() {
        p.getInventory().setItem(5, new ItemStack(Items.BEEF, 3));
        run(40);
        assertNotNull(p.getInventory().getItem(5).get(Spoilage.MADE.get()));
        // Moving the stamp 36000 ticks into the past turns the beef into rotten flesh on the next
        // check.
        p.getInventory().getItem(5).set(Spoilage.MADE.get(), level.getGameTime() - 36000);
        run(40);
        assertTrue(p.getInventory().getItem(5).is(Items.ROTTEN_FLESH) && told("Something in your pack has gone off."));
        BlockPos chest = new BlockPos(3, 64, 3);
        set(chest, Blocks.CHEST);
        set(chest.relative(Direction.EAST), Blocks.ICE);
        var box = (Container) level.getBlockEntity(chest);
        box.setItem(0, new ItemStack(Items.BEEF));
        useOn(chest, ItemStack.EMPTY);
        long stamped = box.getItem(0).get(Spoilage.MADE.get());
        p.closeContainer();
        run(8000);
        useOn(chest, ItemStack.EMPTY);
        // Over 8000 ticks beside ice the stamp moved forward 6000, so the beef aged only 2000
        // ticks.
        assertEquals(stamped + 6000, box.getItem(0).get(Spoilage.MADE.get()));
    }
}

/** The hardship tests: a server with one player, and the host calls they act through. */
abstract class HardshipHost {
    /**
     * JUnit makes a new instance for every test method by default, so each test joins its own
     * "Alex".
     */
    final MinecraftServer server = TestHost.server();
    ServerPlayer p = TestHost.join(server, "Alex");
    /**
     * level is taken at join time and stays the overworld, even after die or a teleport swaps or
     * moves p.
     */
    final ServerLevel level = p.serverLevel();

    /** The lab-trigger events credited to the player (criteria of the test advancement hardshiptest:events). */
    String fired() {
        // Completed criteria are joined with spaces, so a contains check matches part of any
        // criterion name.
        return String.join(" ", p.getAdvancements().getOrStartProgress(server.getAdvancements().get(
                ResourceLocation.fromNamespaceAndPath("hardshiptest", "events"))).getCompletedCriteria());
    }

    boolean told(String text) {
        // Searches every message received so far, matching on part of the text.
        return p.messages.stream().anyMatch(message -> message.getString().contains(text));
    }

    /** Dies and respawns. */
    void die() {
        p.hurt(p.damageSources().generic(), 100);
        // respawn returns a new ServerPlayer. Reassigning p keeps later calls on the live player.
        p = server.respawn(p, false);
    }

    void run(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Hits at full health until done (at most 100 hits); false when the last hit was cancelled. */
    boolean hitUntil(DamageSource source, float amount, BooleanSupplier done) {
        boolean landed = true;
        // Health is reset before each hit so repeated hits cannot kill. If done is already true,
        // no hit is made and the result is true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            p.setHealth(20);
            landed = p.hurt(source, amount);
        }
        return landed;
    }

    void use(ItemStack stack) {
        p.setItemInHand(MAIN_HAND, stack);
        // The stack is put in hand first so the item used is the one actually held.
        p.gameMode.useItem(p, level, stack, MAIN_HAND);
    }

    void useOn(BlockPos pos, ItemStack stack) {
        p.setItemInHand(MAIN_HAND, stack);
        // The click is aimed at the block's centre on its top face.
        p.gameMode.useItemOn(p, level, stack, MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The use key on the client, crouched with an empty hand: AgeClient asks the server to drink. */
    void sip() {
        Minecraft.getInstance().startUseItem();
        // One server tick lets the server handle the client's request.
        server.tick();
    }

    static ItemStack gear(Blueprint pattern, Material head, Material handle) {
        // The head part gets pattern.head with the pattern's plate count. The second part is a
        // single Binding for armour or a Handle for tools.
        return Fabrication.assemble(pattern, List.of(Fabrication.makePart(pattern.head, head, pattern.plates()),
                Fabrication.makePart(pattern.armor() ? ModularItems.Part.BINDING : ModularItems.Part.HANDLE, handle, 1)), 2, false);
    }

    /** Ten hearts, at full health. */
    void hale() {
        LabData.edit(p, data -> data.putInt("heart_upgrades", 7));
        // One second of ticks lets the heart upgrade take effect before health is filled to 20.
        run(20);
        p.setHealth(20);
    }

    void set(BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    void box(BlockPos from, BlockPos to, Block block) {
        // Both corners are included, so a box from (0,10,0) to (0,11,0) sets two blocks.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) set(pos, block);
    }

    double attr(Holder<Attribute> attribute) {
        return p.getAttribute(attribute).getValue();
    }

    <T extends Entity> T spawn(EntityType<T> type, int x, int z, MobSpawnType why) {
        return type.spawn(level, new BlockPos(x, 64, z), why);
    }

    float dig() {
        return p.getDigSpeed(Blocks.STONE.defaultBlockState(), p.blockPosition());
    }

    int items(Item item) {
        // Adds up stack sizes, not entity counts, inside a box 128 wide and 384 tall around the
        // origin.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-64, -64, -64, 64, 320, 64), e -> e.getItem().is(item))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    long count(Class<?> type) {
        // Uses the same box as items, counting entities of the given class.
        return level.getEntitiesOfClass(Entity.class, new AABB(-64, -64, -64, 64, 320, 64), type::isInstance).size();
    }
}
