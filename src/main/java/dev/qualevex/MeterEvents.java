/*
 * Turns server-side player activity into changes to the MeterState attachment, then derives
 * attribute modifiers from that state. Ticks, eating, trading, waking, villager hits and animal
 * feeding all pass through action. action rate-limits each player, scores the action with
 * ActionModel.scan, bends the woke delta by skill and protocol, applies it through adjust and
 * records the sample in LabData. adjust stores the new state and calls updateAttributes.
 * Per-player sensor data lives only in memory, in a WeakHashMap keyed by the player object and
 * created on first use. Nothing runs until register has been called on an event bus.
 */
package dev.qualevex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.StatAwardEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class MeterEvents {
    /**
     * Keyed weakly by the ServerPlayer instance, so a new player object starts with fresh Sensors
     * and nothing here is saved.
     */
    private static final Map<ServerPlayer, Sensors> SENSORS = new WeakHashMap<>();
    /**
     * Whole-word, case-insensitive and Unicode-aware, and find() matches anywhere in the message:
     * "Pronoun" matches through the optional s, and "women's" matches because the apostrophe ends
     * the word, but "womanly" does not.
     */
    private static final Pattern PANIC = Pattern.compile("\\b(?:gender|pronouns?|lgbtq?|gay|lesbians?|women|woman|minorities|nonbinary)\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

    /**
     * feet stays null until the first tick, and biome stays empty until the first biome sample, so
     * neither first reading logs an action.
     */
    private static final class Sensors {
        BlockPos feet;
        String biome = "";
        /**
         * Half of MIN_VALUE keeps now - lastSample from overflowing: for now >= 0 it is now +
         * 2^62, which passes the 8-tick gate on the first action, while MIN_VALUE itself would
         * wrap negative and block it.
         */
        long lastSample = Long.MIN_VALUE / 2L;
        /**
         * Access-ordered and capped at 128 keys, so the least recently read or written key is
         * evicted and loses its 100-tick cooldown.
         */
        final Map<String, Long> samples = new LinkedHashMap<>(128, .75F, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) { return size() > 128; }
        };
    }

    private MeterEvents() {
    }

    static void register(IEventBus bus) {
        bus.addListener(MeterEvents::tick);
        bus.addListener(MeterEvents::eat);
        bus.addListener(MeterEvents::onDamage);
        bus.addListener(MeterEvents::afterDamage);
        bus.addListener(MeterEvents::onTrade);
        bus.addListener(MeterEvents::onWake);
        bus.addListener(MeterEvents::onChat);
        // LOWEST priority makes this listener run after all higher-priority listeners, so it sees
        // the stat and value they leave.
        bus.addListener(EventPriority.LOWEST, MeterEvents::stat);
    }

    private static void stat(StatAwardEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) StatActions.award(player, event.getStat(), event.getValue());
    }

    private static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator()) return;
        var sensors = SENSORS.computeIfAbsent(player, ignored -> new Sensors());
        var feet = player.blockPosition();
        // Fires only when the block position changed since the last tick, never on the first tick,
        // never while riding, and only if that block is in the flowers tag.
        if (sensors.feet != null && !feet.equals(sensors.feet) && !player.isPassenger()
                && player.level().getBlockState(feet).is(BlockTags.FLOWERS)) {
            action(player, "Walk through flowers", ActionModel.Profile.DECORATION, 5);
        }
        sensors.feet = feet;

        // Without skill 2, points fall by 1 every 240 ticks; with it, only ticks that are also
        // multiples of 480 count, so tick 240 does nothing and tick 480 removes one point.
        if (player.tickCount % 240 == 0) {
            var lab = LabData.read(player);
            if (!LabData.has(lab, "skills", 2)) adjust(player, -1, 0);
            // Skill 2 halves the decay rate.
            else if (player.tickCount % 480 == 0) adjust(player, -1, 0);
        }
        if (player.tickCount % 20 == 0) {
            // Uses the biome key's path, or an empty string when the biome has no key.
            var biome = player.level().getBiome(feet).unwrapKey()
                    .map(key -> key.location().getPath()).orElse("");
            if (!biome.equals(sensors.biome)) {
                // Skips the first sample so joining the world is not logged; each later change
                // logs "Survey" plus the new biome name, subject to action's rate limits.
                if (!sensors.biome.isEmpty()) {
                    action(player, "Survey " + biome.replace('_', ' '), ActionModel.Profile.EXPLORATION, 5);
                }
                sensors.biome = biome;
            }
            // Reapplied every 20 ticks so protocol or skill changes take effect even when adjust
            // has not run.
            updateAttributes(player);
            // High Woke drains hunger unless the buffer protocol is active.
            if (player.tickCount % 80 == 0
                    && player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL).woke() >= 85
                    && !Chemistry.protocol(player).equals("buffer")) {
                // Nested inside the 20-tick check, this drains hunger every 80 ticks. A player
                // with no attachment reads FULL, whose woke of 45 never drains.
                player.causeFoodExhaustion(.6F);
            }
        }
    }

    private static void eat(LivingEntityUseItemEvent.Finish event) {
        // Only items with food properties count.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getItem().getFoodProperties(player) == null) return;
        var stack = event.getItem();
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        LabData.edit(player, tag -> {
            // Repeating the last food raises the streak, capped at 10, and any other food resets
            // it to 1.
            int streak = id.equals(tag.getString("last_food")) ? tag.getInt("food_streak") + 1 : 1;
            tag.putString("last_food", id);
            tag.putInt("food_streak", Math.min(streak, 10));
        });
        // From the fifth identical meal in a row, each meal adds 200 ticks of Hunger I. For
        // example, five breads in a row trigger it, and an apple afterwards resets the streak to
        // 1.
        if (LabData.read(player).getInt("food_streak") >= 5) {
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 200, 0));
            player.displayClientMessage(Component.literal("Diet fatigue. Eat something different."), true);
        }
        // Raw meats and fish score as RAW_DIET at intensity 13; every other food is COOKING at 5.
        boolean raw = stack.is(Items.BEEF) || stack.is(Items.PORKCHOP) || stack.is(Items.CHICKEN)
                || stack.is(Items.MUTTON) || stack.is(Items.RABBIT) || stack.is(Items.COD)
                || stack.is(Items.SALMON);
        // The key includes the item path, so each food has its own 100-tick cooldown in action.
        action(player, "Eat " + BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().replace('_', ' '),
                raw ? ActionModel.Profile.RAW_DIET : ActionModel.Profile.COOKING, raw ? 13 : 5);
    }

    private static void onDamage(LivingIncomingDamageEvent event) {
        var source = event.getSource();
        // Broken items deal at most 1 damage; Igniting items set targets alight on hit.
        if (source.is(DamageTypes.PLAYER_ATTACK)
                && source.getDirectEntity() instanceof ServerPlayer broken
                && Fabrication.isBroken(broken.getMainHandItem())) {
            // Caps a melee hit from a broken main-hand item at 1 damage. The else-if means such a
            // hit never ignites, and the ignite branch does not check the damage type.
            event.setAmount(Math.min(event.getAmount(), 1));
        } else if (source.getDirectEntity() instanceof ServerPlayer lit
                && Fabrication.has(lit.getMainHandItem(), Fabrication.Trait.IGNITING)) {
            event.getEntity().igniteForSeconds(3);
        }
        if (source.is(DamageTypes.PLAYER_ATTACK)
                && source.getDirectEntity() instanceof ServerPlayer attacker
                && attacker.getData(MeterState.TYPE).sheHer()) {
            // Runs after the cap, so a sheHer attacker with a broken item deals at most 0.8. For
            // example, 5 damage becomes 4.0.
            event.setAmount(event.getAmount() * .80F);
        }
    }

    private static void afterDamage(LivingDamageEvent.Post event) {
        // Counts only villager hits that still deal damage after reductions and come from a
        // player's direct attack.
        if (event.getNewDamage() <= 0 || !(event.getEntity() instanceof Villager)
                || !event.getSource().is(DamageTypes.PLAYER_ATTACK)
                || !(event.getSource().getDirectEntity() instanceof ServerPlayer attacker)) return;
        action(attacker, "Hit a villager", ActionModel.Profile.MAYHEM, 9);
    }

    private static void onTrade(TradeWithVillagerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            action(player, "Complete a trade", ActionModel.Profile.TRADE, 8);
        }
    }

    private static void onWake(PlayerWakeUpEvent event) {
        // Waking before the night is over, or before sleeping long enough, logs nothing.
        if (event.getEntity() instanceof ServerPlayer player && Caveman.sleptThroughNight(event)) {
            action(player, "Sleep through the night", ActionModel.Profile.REST, 15);
        }
    }

    private static void onChat(ServerChatEvent event) {
        if (PANIC.matcher(event.getRawText()).find()) {
            // A delta of -100 clamps points to 0, which turns sheHer on in MeterState.adjust; woke
            // also rises by 12. The event is not cancelled, so the message is still sent, and the
            // notice shows even when adjust changed nothing.
            adjust(event.getPlayer(), -100, 12);
            event.getPlayer().displayClientMessage(Component.literal(
                    "SIGNAL PANIC  /  Tate meter reset"), true);
        }
    }

    public static void fedAnimal(ServerPlayer player) {
        action(player, "Feed an animal", ActionModel.Profile.CARE, 7);
    }

    /**
     * Two rate limits apply per player: at most one accepted action every 8 game ticks, and the
     * same key at most every 100 ticks. For example, flowers at tick 1000 are accepted, another
     * key at 1005 is dropped, flowers at 1050 are dropped and flowers at 1100 are accepted. A
     * dropped call updates nothing.
     */
    public static void action(ServerPlayer player, String key,
                              ActionModel.Profile profile, int intensity) {
        var sensors = SENSORS.computeIfAbsent(player, ignored -> new Sensors());
        long now = player.level().getGameTime();
        if (now - sensors.lastSample < 8L) return;
        // An unseen key defaults to -1000, so for any non-negative game time it passes the
        // 100-tick check.
        long previous = sensors.samples.getOrDefault(key, -1_000L);
        if (now - previous < 100L) return;
        sensors.lastSample = now;
        sensors.samples.put(key, now);
        var reading = ActionModel.scan(profile, intensity);
        // Skill 5 halves positive Woke drift (at least 1); negative drift is untouched.
        var lab = LabData.read(player);
        boolean noiseGate = LabData.has(lab, "skills", 5);
        // With skill 5, a reading of 7 becomes 3, a reading of 1 stays 1, and -6 is unchanged.
        int woke = noiseGate && reading.woke() > 0 ? Math.max(1, reading.woke() / 2) : reading.woke();
        // Mirror protocol inverts the Woke drift.
        int wokeApplied = Chemistry.protocol(player).equals("mirror") ? -woke : woke;
        // May change nothing when both values are already at a clamp edge.
        adjust(player, reading.tate(), wokeApplied);
        LabData.edit(player, tag -> {
            tag.putString("sample", key);
            tag.putString("label", reading.label());
            tag.putInt("confidence", reading.confidence());
            // Counts only accepted actions and saturates at one million.
            tag.putInt("samples", Math.min(1_000_000, tag.getInt("samples") + 1));
            tag.putInt("last_tate", reading.tate());
            // Stores the woke delta actually applied, after the skill gate and mirror, not the raw
            // reading.
            tag.putInt("last_woke", wokeApplied);
            LabData.awardDiscovery(tag, "action/" + key, 1, now);
        });
        // Reads the state after adjust. When points are at least 75 and woke is at most 15, each
        // accepted action has a 1 in 1600 chance.
        if (player.getData(MeterState.TYPE).points() >= 75
                && player.getData(MeterState.TYPE).woke() <= 15
                && player.getRandom().nextInt(1_600) == 0) {
            RareSignal.trigger(player);
        }
    }

    /**
     * Returns false and skips setData and the attribute refresh when clamping leaves the state
     * unchanged. Because MeterState.adjust never clears sheHer, the flatline message appears only
     * on the first transition until form resets the flag.
     */
    public static boolean adjust(ServerPlayer player, int tateDelta, int wokeDelta) {
        var old = player.getData(MeterState.TYPE);
        var next = old.adjust(tateDelta, wokeDelta);
        if (old.equals(next)) return false;
        player.setData(MeterState.TYPE, next);
        if (!old.sheHer() && next.sheHer()) {
            player.displayClientMessage(Component.literal(
                    "TATE FLATLINE  /  She/Her profile engaged"), true);
        }
        updateAttributes(player);
        return true;
    }

    static void updateAttributes(ServerPlayer player) {
        var state = player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL);
        var lab = LabData.read(player);
        String protocol = Chemistry.protocol(player);
        // woke tiers: 15 or less gives +0.25, 16 to 35 gives +0.12, 36 to 64 gives 0, 65 to 84
        // gives -0.15, and 85 or more gives -0.28.
        double wake = state.woke() <= 15 ? .25 : state.woke() <= 35 ? .12
                : state.woke() >= 85 ? -.28 : state.woke() >= 65 ? -.15 : 0;
        // Buffer clamps negative multipliers; overclock adds a flat bonus.
        if (protocol.equals("buffer")) wake = Math.max(0, wake);
        if (protocol.equals("overclock")) wake += .30;
        // Applied after the protocols, so only negatives left over are scaled. For example, woke
        // 90 with skill 7 gives -0.28 × 0.55 = -0.154, while overclock at woke 90 gives +0.02 and
        // skill 7 leaves it alone.
        if (LabData.has(lab, "skills", 7) && wake < 0) wake *= .55;
        // High Tate adds a bonus to attack speed and damage.
        double toxic = state.points() >= 80 ? .10 : 0;
        // ADD_MULTIPLIED_TOTAL multiplies the final value by 1 + amount, so a wake of 0.25 gives
        // 0.1625 here, which is about 16% more speed.
        setAttribute(player, Attributes.MOVEMENT_SPEED, "speed", wake * .65);
        setAttribute(player, Attributes.ATTACK_SPEED, "attack_speed", wake + toxic);
        setAttribute(player, Attributes.ATTACK_DAMAGE, "attack", wake + toxic
                + (LabData.has(lab, "skills", 3) ? .12 : 0));
        setAttribute(player, Attributes.BLOCK_BREAK_SPEED, "mining", wake * 1.5
                + (LabData.has(lab, "skills", 1) ? .15 : 0));
        setAttribute(player, Attributes.JUMP_STRENGTH, "jump", wake * .55);
        Chemistry.updateFlight(player);
    }

    private static void setAttribute(ServerPlayer player, Holder<Attribute> attribute,
                                     String path, double value) {
        var instance = player.getAttribute(attribute);
        // Attributes the player lacks are skipped.
        if (instance == null) return;
        var id = QualeVex.id(path);
        var old = instance.getModifier(id);
        // Skips an identical modifier. Otherwise it removes the old one and adds a new one only if
        // the value is nonzero, so 0 clears the modifier. Transient modifiers are not saved, which
        // is why the tick reapplies them.
        if (old != null && old.amount() == value) return;
        instance.removeModifier(id);
        if (value != 0) {
            instance.addTransientModifier(new AttributeModifier(
                    id, value, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }
}
