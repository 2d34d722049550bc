/*
 * Checks the per-player meter on the shared test server: MeterState holds points, the sheHer flag,
 * stick uses, a long and woke, and LabData holds a tag of action records, skills and counters.
 * Tests set both directly, drive the game through player actions (eating, attacks, crafting,
 * sleeping, chat, menu clicks) and advance ticks, then read the meter, lab keys, attribute
 * modifiers, effects and messages. assertAction compares the recorded action with what
 * ActionModel.scan gives for its profile and intensity, so these tests stay right when scores
 * change. From the asserts, a fresh player starts at 100 points and 45 woke.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The meter, its actions and items, and the lab advancement trigger. */
class MeterJobsTest {
    /**
     * Each call runs whole server ticks, so effects, cooldowns and eating finish in order.
     */
    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    static MeterState meter(ServerPlayer player) {
        return player.getData(MeterState.TYPE);
    }

    /**
     * Sets points, sheHer and woke, and resets stick uses and the long field to 0.
     */
    static void meter(ServerPlayer player, int points, boolean sheHer, int woke) {
        player.setData(MeterState.TYPE, new MeterState(points, sheHer, 0, 0L, woke));
    }

    /**
     * Matches on a substring of any message the test player has received.
     */
    static boolean shown(ServerPlayer player, String text) {
        return player.messages.stream().anyMatch(m -> m.getString().contains(text));
    }

    static void hold(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * Uses the item as a right click would, so cooldowns and the eat start apply.
     */
    static void use(ServerPlayer player) {
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * Every spawn lands at (2, 64, 2); callers use each entity right away.
     */
    static LivingEntity spawn(ServerLevel level, EntityType<? extends LivingEntity> type) {
        LivingEntity entity = type.create(level);
        entity.moveTo(2, 64, 2, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    /** The last accepted action was this key, scored as its profile and intensity read. */
    static void assertAction(ServerPlayer player, String key, ActionModel.Profile profile, int intensity) {
        CompoundTag lab = LabData.read(player);
        // Scores the expected reading from ActionModel itself.
        ActionModel.Reading reading = ActionModel.scan(profile, intensity);
        assertEquals(key, lab.getString("sample"));
        assertEquals(reading.tate(), lab.getInt("last_tate"), key);
        assertEquals(reading.woke(), lab.getInt("last_woke"), key);
    }

    /**
     * Returns 0 when the named modifier is missing, so an unset band reads as no change.
     */
    static double modifier(ServerPlayer player, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute, String path) {
        var modifier = player.getAttribute(attribute).getModifier(QualeVex.id(path));
        return modifier == null ? 0 : modifier.amount();
    }

    @Test
    void pointsDecayAndFlatline() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        ServerPlayer sam = TestHost.join(server, "Sam");
        CompoundTag skill2 = new CompoundTag();
        // Bit 2 of the skills mask; the player then loses a point every 480 ticks instead of 240.
        skill2.putLong("skills", 1L << 2);
        sam.setData(LabData.TYPE, skill2);
        tick(server, 240);
        assertEquals(99, meter(alex).points());
        assertEquals(100, meter(sam).points());
        tick(server, 240);
        assertEquals(99, meter(sam).points());

        // From 1 point one decay step reaches 0, which switches sheHer on and sends the flatline
        // message.
        meter(alex, 1, false, 45);
        tick(server, 240);
        assertEquals(0, meter(alex).points());
        assertTrue(meter(alex).sheHer());
        assertTrue(shown(alex, "TATE FLATLINE"));
    }

    /**
     * Woke 10 and 90 fall in bands with modifiers; 45 has none.
     */
    @Test
    void wokeBandsSetTransientModifiers() {
        MinecraftServer server = TestHost.server();
        ServerPlayer calm = TestHost.join(server, "Calm");
        ServerPlayer woke = TestHost.join(server, "Woke");
        ServerPlayer plain = TestHost.join(server, "Plain");
        meter(calm, 100, false, 10);
        meter(woke, 50, false, 90);
        meter(plain, 50, false, 45);
        tick(server, 80);
        // Movement speed gets .25 scaled by .65; jump gets .25 scaled by .55.
        assertEquals(.25 * .65, modifier(calm, Attributes.MOVEMENT_SPEED, "speed"), 1e-9);
        assertEquals(.35, modifier(calm, Attributes.ATTACK_SPEED, "attack_speed"), 1e-9);
        assertEquals(.35, modifier(calm, Attributes.ATTACK_DAMAGE, "attack"), 1e-9);
        assertEquals(.375, modifier(calm, Attributes.BLOCK_BREAK_SPEED, "mining"), 1e-9);
        assertEquals(.25 * .55, modifier(calm, Attributes.JUMP_STRENGTH, "jump"), 1e-9);
        assertEquals(-.28 * .65, modifier(woke, Attributes.MOVEMENT_SPEED, "speed"), 1e-9);
        assertEquals(-.28, modifier(woke, Attributes.ATTACK_DAMAGE, "attack"), 1e-9);
        assertFalse(plain.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(QualeVex.id("speed")));
        // The woke band adds 0.6 exhaustion over 80 ticks compared with a plain player.
        assertEquals(.6F, woke.getFoodData().getExhaustionLevel() - plain.getFoodData().getExhaustionLevel(), 1e-5);
    }

    @Test
    void sameFoodFiveTimesBringsDietFatigue() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        hold(alex, new ItemStack(Items.BREAD, 5));
        for (int meal = 0; meal < 5; meal++) {
            // An empty food bar lets each bread be eaten, and 32 ticks let each bite finish.
            alex.getFoodData().setFoodLevel(0);
            use(alex);
            tick(server, 32);
        }
        assertTrue(alex.getMainHandItem().isEmpty());
        assertEquals(5, LabData.read(alex).getInt("food_streak"));
        // The fifth bread in a row brings Hunger for 200 ticks and the diet-fatigue message.
        assertEquals(200, alex.getEffect(MobEffects.HUNGER).getDuration());
        assertTrue(shown(alex, "Diet fatigue"));
        assertAction(alex, "Eat bread", ActionModel.Profile.COOKING, 5);

        // After 100 ticks a different food resets the streak to 1.
        hold(alex, new ItemStack(Items.BEEF));
        tick(server, 100);
        alex.getFoodData().setFoodLevel(0);
        use(alex);
        tick(server, 32);
        assertEquals(1, LabData.read(alex).getInt("food_streak"));
        assertAction(alex, "Eat beef", ActionModel.Profile.RAW_DIET, 13);
    }

    /**
     * A broken tool hits for 1 with no fire, the hatchet sets 60 ticks of fire and loses 2
     * durability, and a bare hand at 0 points with sheHer deals 4 against base 5.
     */
    @Test
    void meleeRules() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = TestHost.join(server, "Alex");
        alex.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(5.0);
        List<ItemStack> tab = Showcase.TAB.get().getDisplayItems();
        // Picks the first tab item whose custom data sets lab_broken, copied so the tab's own
        // stack is left as is.
        ItemStack broken = tab.stream().filter(s -> s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .getUnsafe().getBoolean("lab_broken")).findFirst().orElseThrow().copy();

        LivingEntity first = spawn(level, EntityType.COW);
        hold(alex, broken);
        alex.attack(first);
        assertEquals(1.0F, first.getMaxHealth() - first.getHealth(), 1e-5);
        assertEquals(0, first.getRemainingFireTicks());

        LivingEntity second = spawn(level, EntityType.COW);
        ItemStack hatchet = Showcase.TAB.get().getIconItem().copy();
        hold(alex, hatchet);
        alex.attack(second);
        assertEquals(60, second.getRemainingFireTicks());
        assertEquals(2, hatchet.getDamageValue());

        LivingEntity third = spawn(level, EntityType.COW);
        hold(alex, ItemStack.EMPTY);
        meter(alex, 0, true, 45);
        alex.attack(third);
        assertEquals(4.0F, third.getMaxHealth() - third.getHealth(), 1e-5);
    }

    /**
     * Each step gives a distinct action and checks it was recorded, with ticks between steps.
     */
    @Test
    void playActions() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = TestHost.join(server, "Alex");
        tick(server, 20);
        BlockPos flower = alex.blockPosition().offset(1, 0, 0);
        level.setBlockAndUpdate(flower, Blocks.POPPY.defaultBlockState());
        alex.moveTo(flower.getX() + .5, flower.getY(), flower.getZ() + .5, 0, 0);
        tick(server, 1);
        assertAction(alex, "Walk through flowers", ActionModel.Profile.DECORATION, 5);

        level.setBiome(new BlockPos(64, 64, 0), Biomes.DESERT);
        alex.moveTo(64.5, 64, 0.5, 0, 0);
        tick(server, 20);
        assertAction(alex, "Survey desert", ActionModel.Profile.EXPLORATION, 5);

        tick(server, 10);
        Villager villager = (Villager) spawn(level, EntityType.VILLAGER);
        alex.attack(villager);
        assertAction(alex, "Hit a villager", ActionModel.Profile.MAYHEM, 9);

        tick(server, 10);
        villager.setTradingPlayer(alex);
        villager.notifyTrade(new MerchantOffer(new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.BREAD)));
        assertAction(alex, "Complete a trade", ActionModel.Profile.TRADE, 8);

        // A second player stays awake, so this first night's sleep records nothing and the last
        // action stays the trade.
        BlockPos bed = alex.blockPosition().offset(0, 0, 2);
        level.setBlockAndUpdate(bed, Caveman.BEDROLL.get().defaultBlockState());
        level.setDayTime(13_000);
        ServerPlayer awake = TestHost.join(server, "Sam");
        alex.startSleepInBed(bed);
        tick(server, 100);
        alex.stopSleepInBed(false, true);
        assertEquals("Complete a trade", LabData.read(alex).getString("sample"));
        // With the awake player gone, sleeping through counts.
        server.logout(awake);
        alex.startSleepInBed(bed);
        assertTrue(alex.isSleeping());
        tick(server, 100);
        assertAction(alex, "Sleep through the night", ActionModel.Profile.REST, 15);

        tick(server, 10);
        // Crafting raw ingots counts as engineering, scored at intensity 3.
        new ItemStack(Items.IRON_INGOT).onCraftedBy(level, alex, 1);
        assertAction(alex, "Craft iron ingot", ActionModel.Profile.ENGINEERING, 3);
        tick(server, 10);
        new ItemStack(item("testosterone")).onCraftedBy(level, alex, 1);
        assertAction(alex, "Craft testosterone", ActionModel.Profile.ENGINEERING, 5);
        tick(server, 10);
        // The fabricator's pattern mode with an oak log yields planks, taken by shift-click from
        // slot 0.
        FabricationJobsTest.open(alex, 1);
        FabricationJobsTest.button(server, alex, FabricatorMenu.PATTERNS);
        FabricationJobsTest.put(alex, alex.containerMenu, 1, new ItemStack(FabricationJobsTest.mc("oak_log")));
        tick(server, 20);
        alex.containerMenu.clicked(0, 0, ClickType.QUICK_MOVE, alex);
        assertAction(alex, "Craft oak planks", ActionModel.Profile.DECORATION, 3);

        tick(server, 10);
        alex.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1000);
        alex.attack(spawn(level, EntityType.COW));
        assertAction(alex, "Defeat cow", ActionModel.Profile.MAYHEM, 5);
        tick(server, 10);
        alex.attack(spawn(level, EntityType.WITHER));
        assertAction(alex, "Defeat wither", ActionModel.Profile.COMBAT, 16);

        tick(server, 10);
        BlockPos ore = alex.blockPosition().below();
        level.setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        hold(alex, ItemStack.EMPTY);
        // Breaking ore by hand is not recorded; the last action is still the wither.
        alex.gameMode.destroyBlock(ore);
        assertAction(alex, "Defeat wither", ActionModel.Profile.COMBAT, 16);
        level.setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        // With mattock_work and hatchet_work set and an iron pickaxe, the same ore counts as
        // mining.
        LabData.edit(alex, d -> { d.putInt("mattock_work", 20); d.putInt("hatchet_work", 8); });
        hold(alex, new ItemStack(Items.IRON_PICKAXE));
        alex.gameMode.destroyBlock(ore);
        assertAction(alex, "Mine iron ore", ActionModel.Profile.EXTRACTION, 5);

        tick(server, 10);
        FabricationJobsTest.use(alex, ore, new ItemStack(FabricationJobsTest.mc("poppy")));
        assertAction(alex, "Place poppy", ActionModel.Profile.DECORATION, 3);
    }

    @Test
    void panicWordInChat() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        ServerPlayer sam = TestHost.join(server, "Sam");
        alex.connection.handleChat(new ServerboundChatPacket("what are your Pronouns?"));
        // The chat line sets points to 0, sheHer on and woke from 45 to 57, shows the panic
        // message, and still reaches other players.
        assertEquals(new MeterState(0, true, 0, 0L, 57), meter(alex));
        assertTrue(shown(alex, "SIGNAL PANIC"));
        assertTrue(shown(sam, "<Alex> what are your Pronouns?"));
    }

    @Test
    void actionsScoreTheMeterAndMayRaiseTheRareSignal() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = TestHost.join(server, "Alex");
        meter(alex, 50, false, 50);
        ActionModel.Reading craft = ActionModel.scan(ActionModel.Profile.ENGINEERING, 3);
        new ItemStack(Items.IRON_INGOT).onCraftedBy(level, alex, 1);
        // Eight ticks apart, both crafts are scored and added to the meter.
        tick(server, 8);
        new ItemStack(Items.COPPER_INGOT).onCraftedBy(level, alex, 1);
        assertEquals(new MeterState(50 + 2 * craft.tate(), false, 0, 0L, 50 + 2 * craft.woke()), meter(alex));
        CompoundTag lab = LabData.read(alex);
        assertEquals(2, lab.getInt("samples"));
        assertEquals(craft.label(), lab.getString("label"));
        assertEquals(craft.confidence(), lab.getInt("confidence"));

        // Skill 5 halves a rising woke, and the mirror protocol turns it round.
        ServerPlayer bea = TestHost.join(server, "Bea");
        CompoundTag beaLab = new CompoundTag();
        beaLab.putLong("skills", 1L << 5);
        // protocol_until at Long.MAX_VALUE keeps the mirror protocol on for the whole test.
        beaLab.putString("protocol", "mirror");
        beaLab.putLong("protocol_until", Long.MAX_VALUE);
        bea.setData(LabData.TYPE, beaLab);
        Villager villager = (Villager) spawn(level, EntityType.VILLAGER);
        villager.setTradingPlayer(bea);
        villager.notifyTrade(new MerchantOffer(new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.BREAD)));
        int woke = ActionModel.scan(ActionModel.Profile.TRADE, 8).woke();
        assertTrue(woke > 1);
        // With woke W from the trade, the change is W/2 with a floor of 1, then negated: from 45,
        // woke falls by that amount.
        assertEquals(-Math.max(1, woke / 2), LabData.read(bea).getInt("last_woke"));
        assertEquals(45 - Math.max(1, woke / 2), meter(bea).woke());

        // 1/1600 per action at points >= 75, woke <= 15: 30000 crafts miss it at odds e^-18.75; healed so nothing kills first.
        meter(alex, 100, false, 0);
        List<Item> items = new java.util.ArrayList<>();
        // Skips block items and air; crafts cycle through the rest.
        for (Item item : BuiltInRegistries.ITEM) if (!(item instanceof net.minecraft.world.item.BlockItem) && item != Items.AIR) items.add(item);
        for (int n = 0; n < 30_000 && LabData.read(alex).getInt("signal_count") == 0; n++) {
            alex.setHealth(alex.getMaxHealth());
            tick(server, 8);
            new ItemStack(items.get(n % items.size())).onCraftedBy(level, alex, 1);
        }
        lab = LabData.read(alex);
        assertEquals(1, lab.getInt("signal_count"));
        long now = level.getGameTime();
        // The signal lasts 200 ticks and locks out the next for 24,000.
        assertEquals(now + 200, lab.getLong("signal_until"));
        assertEquals(now + 24_000, lab.getLong("signal_lockout"));
        assertTrue(alex.connection.sent.contains(new ClientboundSetTitleTextPacket(Component.literal("JERK FOR KIRK"))));
        assertEquals(1, alex.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(200, alex.getEffect(MobEffects.LUCK).getDuration());
    }

    static Item item(String path) {
        return BuiltInRegistries.ITEM.get(QualeVex.id(path));
    }

    @Test
    void testosteroneAndStick() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        hold(alex, new ItemStack(item("long_rubber_stick")));
        use(alex);
        assertTrue(shown(alex, "The stick works only while She/Her."));
        assertFalse(alex.hasEffect(MobEffects.MOVEMENT_SPEED));

        meter(alex, 0, true, 45);
        // Waits 61 ticks per round; each round's two uses count once, with 240 ticks of Speed each
        // time.
        for (int n = 1; n <= 4; n++) {
            tick(server, 61);
            use(alex);
            use(alex);
            // Stick uses wrap back to 0 after four.
            assertEquals(n % 4, meter(alex).stickUses());
            assertEquals(240, alex.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
        }
        // The fourth use gives Speed II, Weakness for 400 ticks and the overload message.
        assertEquals(1, alex.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(400, alex.getEffect(MobEffects.WEAKNESS).getDuration());
        assertTrue(shown(alex, "Overloaded: Weakness"));

        hold(alex, new ItemStack(item("testosterone"), 2));
        use(alex);
        // One testosterone resets the meter to 100 points, sheHer off and woke 45, and uses one
        // item.
        assertEquals(new MeterState(100, false, 0, 0L, 45), meter(alex));
        assertEquals(1, alex.getMainHandItem().getCount());
        assertTrue(shown(alex, "Tate restored."));
    }

    @Test
    void labCriterionGrantedOnRepair() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        var repaired = server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("labtest", "repaired"));
        var clinical = server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("labtest", "repaired_by_a_clinician"));
        CompoundTag lab = new CompoundTag();
        // REPAIR mode turns the inventory crafting grid into a repair station.
        lab.putInt("field_mode", InlineFabricator.REPAIR);
        alex.setData(LabData.TYPE, lab);
        ItemStack tool = Showcase.gear(Fabrication.Blueprint.HATCHET).getFirst().copy();
        tool.setDamageValue(10);
        InventoryMenu menu = alex.inventoryMenu;
        // Drops the damaged hatchet in slot 1 and 16 flint in slot 2.
        for (ItemStack stack : List.of(tool, new ItemStack(Items.FLINT, 16))) {
            menu.setCarried(stack);
            menu.clicked(menu.getCarried() == tool ? 1 : 2, 0, ClickType.PICKUP, alex);
        }
        assertFalse(alex.getAdvancements().getOrStartProgress(repaired).isDone());
        // Taking slot 0 performs the repair, counts it and grants the repair advancement, while
        // the clinician one stays ungranted.
        menu.clicked(0, 0, ClickType.PICKUP, alex);
        assertEquals(1, LabData.read(alex).getInt("repairs"));
        assertTrue(menu.getCarried().getDamageValue() < 10);
        assertTrue(alex.getAdvancements().getOrStartProgress(repaired).isDone());
        assertFalse(alex.getAdvancements().getOrStartProgress(clinical).isDone());
    }
}
