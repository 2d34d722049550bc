package dev.qualevex;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Survival rules: heart rationing, gear load, exposure to the cold, death penalties
 * and the related milestone triggers.
 */
public final class Survival {

    private Survival() {}

    static void register(IEventBus bus) {
        bus.addListener(Survival::workbench);
        bus.addListener(Survival::tick);
        bus.addListener(Survival::welcome);
        bus.addListener(Survival::respawn);
        // LOWEST priority lets other listeners change the new mode first, so the cap is computed
        // from the final mode.
        bus.addListener(EventPriority.LOWEST, Survival::gameMode);
        bus.addListener(Survival::hurt);
        // HIGH priority applies the penalties before normal-priority death listeners run, so they
        // see the reduced XP and the new death count.
        bus.addListener(EventPriority.HIGH, Survival::death);
    }

    /** On login: refresh the heart cap, convert legacy items and show a one-time intro message. */
    private static void welcome(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // refresh hearts first
        updateHeartCap(player);
        convertLegacy(player);
        if (LabData.read(player).getBoolean("intro")) return;
        LabData.edit(player, d -> d.putBoolean("intro", true));
        player.sendSystemMessage(Component.literal(QualeVex.NAME + "  /  "
                + Balance.startingHearts() + " hearts. Dig gravel for flint and strip leaves for sticks. "
                + "Your inventory has a small Fabricator. Press J for the questbook and I to inspect any block's tool."));
    }

    /**
     * On respawn the heart cap is re-derived; outside Creative (and unless the End was
     * conquered) food is capped, saturation cleared, respawn sickness applied and a
     * recovery message reports what the death cost.
     */
    private static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        updateHeartCap(player);
        if (event.isEndConquered() || player.isCreative()) return;
        var food = player.getFoodData();
        // Integer math, multiplying before dividing. With respawnFood 10 and foodCap 20 this gives
        // 10; with foodCap 12 it gives 6. The result is never below 1, and the min means
        // respawning never raises food.
        food.setFoodLevel(Math.min(food.getFoodLevel(), Math.max(1, Balance.respawnFood() * Balance.foodCap() / 20)));
        food.setSaturation(0f);
        // Seconds to ticks. A setting of zero or less skips every sickness effect.
        int sick = Balance.respawnSickness() * 20;
        if (sick > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, sick, 0));
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, sick, 0));
            // slowed for a third of the sickness time
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, sick / 3, 0));
        }
        int lost = LabData.read(player).getInt("death_xp_lost");
        player.sendSystemMessage(Component.literal("Recovery: gravel gives flint by hand, leaves give sticks. "
                + "Knap a new Hatchet, Mattock and Workstation from Flint + Stick in the inventory Fabricator. "
                + "Death cost you " + lost + " Lab XP and " + Math.round(Balance.deathGearWear() * 100) + "% of the "
                + "durability of every tool you carried. Research and Lab level are safe.").withStyle(ChatFormatting.GRAY));
        LabTrigger.fire(player, "respawn");
    }

    /** Creative and Spectator are exempt from the heart rationing; reapply it when the mode changes. */
    private static void gameMode(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GameType next = event.getNewGameMode();
        updateHeartCap(player, next == GameType.CREATIVE || next == GameType.SPECTATOR);
    }

    // -- The heart rationing ----------------------------------------------------------------

    static void updateHeartCap(ServerPlayer player) {
        updateHeartCap(player, player.isCreative() || player.isSpectator());
    }

    /** This player's heart ceiling: starting hearts plus upgrades (at most ten), minus
     *  scars from the Wilds, never below one. */
    public static int heartCap(Player player) {
        // Upgrades are capped at ten hearts before scars are subtracted. Starting 6 plus 5
        // upgrades is clamped to 10, and 3 scars leave 7. With 12 scars the result is 1.
        return Math.max(1, Math.min(10,
                Balance.startingHearts() + LabData.heartUpgrades(player)) - Wilds.scars(player));
    }

    private static void updateHeartCap(ServerPlayer player, boolean exempt) {
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) return;
        ResourceLocation id = QualeVex.id("survival_hearts");
        // Creative and Spectator are exempt from the rationing
        double wanted = exempt ? 0 : (2 * heartCap(player) - 20);
        AttributeModifier existing = health.getModifier(id);
        // This runs every second from tick, so an unchanged amount must not touch the attribute.
        if (existing != null && existing.amount() == wanted) return;
        if (existing == null && wanted == 0) return;
        // Remove first so the new amount replaces the old one under the same id.
        health.removeModifier(id);
        if (wanted != 0) {
            // transient so it is never persisted: it is reapplied on join
            health.addTransientModifier(new AttributeModifier(id, wanted, AttributeModifier.Operation.ADD_VALUE));
        }
        // Lowering the cap does not lower current health by itself.
        if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
    }

    /** The stone pick needs enough Mattock work and Hatchet work first; Creative is always allowed. */
    static boolean pickaxeUnlocked(Player player) {
        CompoundTag tag = LabData.read(player);
        // && binds tighter than ||, so Creative alone passes; otherwise both counts must be
        // reached.
        return player.isCreative()
                || tag.getInt("mattock_work") >= EARTH_NEEDED
                && tag.getInt("hatchet_work") >= LOGS_NEEDED;
    }

    // -- Weight of fabrications -------------------------------------------------------------

    /** Fabrication.weight of the main hand item and the armor, plus heavy pockets. */
    public static float load(Player player) {
        float total = Fabrication.weight(player.getMainHandItem());
        for (EquipmentSlot slot : ARMOR) total += Fabrication.weight(player.getItemBySlot(slot));
        return total + heavyPockets(player);
    }

    /**
     * Dense materials carried loose (ores, raw materials, storage blocks, cobblestone,
     * stone): every 256 items add one point of load.
     */
    public static int heavyPockets(Player player) {
        int count = 0;
        // Only the main inventory counts. Armor and offhand are not weighed here.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(Tags.Items.ORES) || stack.is(Tags.Items.RAW_MATERIALS)
                    || stack.is(Tags.Items.STORAGE_BLOCKS)
                    || stack.is(Tags.Items.COBBLESTONES)
                    || stack.is(Tags.Items.STONES)) count += stack.getCount();
        }
        // Integer division: 255 items add nothing and 512 add 2.
        return count / 256;
    }

    // -- Load penalty and exposure ------------------------------------------------------------

    private static final Map<ServerPlayer, Integer> EXPOSED = new WeakHashMap<>();

    /**
     * Speed penalty for load above the free allowance, capped at 0.6. Skill 17 and a
     * high meter each halve it; a high woke value doubles it.
     */
    static double loadPenalty(Player player) {
        double over = Math.max(0f, load(player) - Balance.freeLoad());
        CompoundTag tag = LabData.read(player);
        MeterState meter = player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL);
        // Example: 4 over the allowance at weightPenalty 0.05 gives 0.2. Skill 17 plus points of
        // at least 80 bring that to 0.05, and woke of 85 or more doubles it back to 0.1.
        double scale = LabData.has(tag, "skills", LabProgress.PACK_MULE) ? 0.5 : 1.0;
        if (meter.points() >= 80) scale *= 0.5;
        if (meter.woke() >= 85) scale *= 2.0;
        // The cap of 0.6 is applied as ADD_MULTIPLIED_TOTAL, so speed is never cut below 40%.
        return Math.min(0.6, over * Balance.weightPenalty() * scale);
    }

    /** Number of worn armor pieces with the insulated trait; each one extends the exposure grace. */
    static int insulation(Player player) {
        int n = 0;
        for (EquipmentSlot slot : ARMOR) if (Fabrication.has(player.getItemBySlot(slot), Fabrication.Trait.INSULATED)) n++;
        return n;
    }

    // -- The survival table is gated --------------------------------------------------------

    private static void workbench(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().getBlockState(event.getPos()).is(Blocks.CRAFTING_TABLE)) return;
        // Sneaking skips the gate, so items can still be used or placed against the table.
        if (event.getEntity().isShiftKeyDown()) return;
        // Consuming the click with SUCCESS keeps the table menu from opening.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
        // tell the player where crafting went instead of failing silently
        if (event.getEntity() instanceof ServerPlayer player) player.displayClientMessage(
                Component.literal("Crafting has moved to the Fabricator's Pattern Assembler."), true);
    }

    /** Deaths outside Creative and Spectator are penalized. */
    private static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.isCreative() || player.isSpectator()) return;
        penalize(player);
    }

    /** Death penalties in one place: gear wear, Lab XP loss, the death counter and the
     *  exposure timer reset. */
    static void penalize(ServerPlayer player) {
        double wear = Balance.deathGearWear();
        if (wear > 0) {
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                // Only undamaged-by-breakage fabricated tools take wear.
                if (!Fabrication.fabricated(stack) || !stack.isDamageableItem()) continue;
                if (Fabrication.isBroken(stack)) continue;
                int max = stack.getMaxDamage();
                // ceil makes any positive wear cost at least one point. For example, max 250 at
                // 0.25 adds 63. The min stops one short of max, so the stack is marked broken
                // instead of being destroyed.
                int next = Math.min(max - 1, stack.getDamageValue()
                        + (int) Math.ceil(max * wear));
                stack.setDamageValue(next);
                if (next >= max - 1) Fabrication.markBroken(stack);
            }
        }
        LabData.edit(player, d -> {
            int xp = d.getInt("xp");
            // a death can take the XP within the current level, never the levels themselves
            int floor = (Fabrication.level(xp) - 1) * (Fabrication.level(xp) - 1) * 10;
            // The max(0, …) keeps the loss from turning negative if xp sits below the computed
            // floor.
            int lost = Math.max(0, Math.min(xp - floor,
                    (int) Math.round(xp * Balance.deathXpLoss())));
            d.putInt("xp", xp - lost);
            // The respawn message reads this value.
            d.putInt("death_xp_lost", lost);
            d.putInt("deaths", d.getInt("deaths") + 1);
        });
        EXPOSED.remove(player);
    }

    private static void warm(ServerPlayer player) {
        EXPOSED.remove(player);
        // clear the debuff as soon as the player is no longer exposed
        if (player.hasEffect(Hardship.HYPOTHERMIA)) player.removeEffect(Hardship.HYPOTHERMIA);
    }

    /** A hit mid-flight with a projectile shuts the harness down. */
    private static void hurt(LivingDamageEvent.Post event) {
        // Fully blocked or absorbed hits do not stall the harness.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getNewDamage() <= 0) return;
        if (event.getSource().is(DamageTypes.ARROW) || event.getSource().is(DamageTypes.TRIDENT)
                || event.getSource().is(DamageTypes.MOB_PROJECTILE)
                || event.getSource().is(DamageTypes.FIREBALL)) {
            long now = player.level().getGameTime();
            if (LabData.read(player).getLong("flight_until") > now) {
                // Flight lasts while flight_until > now, so setting it to now ends it immediately.
                LabData.edit(player, d -> d.putLong("flight_until", now));
                Chemistry.updateFlight(player);
                player.displayClientMessage(Component.literal("FLIGHT STALL  /  A projectile knocked out the harness")
                        .withStyle(ChatFormatting.RED), true);
                LabTrigger.fire(player, "flight_stall");
            }
        }
    }

    private static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()) return;
        // flight outside Creative and Spectator costs hunger every tick
        if (player.getAbilities().flying && !player.isCreative() && !player.isSpectator()) {
            player.causeFoodExhaustion((float) Balance.flightExhaustion());
        }
        // the rest runs once a second
        if (player.tickCount % 20 != 0) return;
        updateHeartCap(player);
        applyLoad(player);
        if (player.tickCount % 200 == 0) mend(player);
        if (player.tickCount % 100 == 0) convertLegacy(player);
        comedown(player);
        milestones(player);
        Ages.tick(player);

        if (!player.isCreative() && !player.isSpectator() && player.level().dimension() == Level.OVERWORLD) {
            ServerLevel level = player.serverLevel();
            // The sky is checked above the player's feet block, at head height.
            boolean indoors = !level.canSeeSky(player.blockPosition().above())
                    // no sky alone is not enough: the player must also have walls around them
                    && Ordeal.walled(level, player.blockPosition());
            boolean exposed = !indoors && !player.isSleeping()
                    && (level.isNight() || level.isRainingAt(player.blockPosition()) || Ordeal.cold(player));
            if (exposed && !warmCampfire(level, player.blockPosition())) {
                // Counts seconds of continuous exposure; any sheltered or warm second resets it.
                int seconds = EXPOSED.merge(player, 1, Integer::sum);
                // insulated gear buys time, not immunity (see insulation())
                double grace = 1.0 + insulation(player) * 0.5;
                if (LabData.has(LabData.read(player), "skills", LabProgress.WEATHERPROOF)) grace *= 2.0;
                int warn = (int) (Balance.exposureGrace() * grace);
                int hurt = (int) (Balance.exposureDamage() * grace);
                // Equality fires the warning once per exposure spell. The max(1, …) keeps it
                // reachable when warn is 0 or 1.
                if (seconds == Math.max(1, warn / 2))
                    player.displayClientMessage(Component.literal("EXPOSURE  /  Find a roof or light a campfire"), true);
                if (seconds >= warn) {
                    if (!player.hasEffect(Hardship.HYPOTHERMIA))
                        player.displayClientMessage(Component.literal("HYPOTHERMIA  /  You cannot heal until you are under a roof or by a campfire").withStyle(ChatFormatting.AQUA), true);
                    // Three seconds, refreshed every second, so it never lapses while exposed.
                    // warm clears it at once.
                    player.addEffect(new MobEffectInstance(Hardship.HYPOTHERMIA, 60, 0, false, true, true));
                }
                // the cold also starves you and slows your mining before it damages you
                if (seconds >= warn && seconds % 4 == 0) {
                    // 110 ticks outlasts the 4-second refresh, so the effects stay continuous.
                    player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 110, 0));
                    player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 110, 0));
                }
                // freezeInterval must be positive, or the modulo throws. Each hit is 2 health, one
                // heart.
                if (seconds >= hurt && (seconds - hurt) % Balance.freezeInterval() == 0) {
                    player.hurt(player.damageSources().freeze(), 2.0f);
                    LabTrigger.fire(player, "exposure_damage");
                }
            } else {
                warm(player);
                // Passive shelter credit stops once shelter reaches 30.
                if (indoors && player.tickCount % 100 == 0 && LabData.read(player).getInt("shelter") < 30)
                    LabData.count(player, "shelter", 5); // passive shelter progress while under a roof
            }
        } else {
            warm(player);
        }
    }

    /** Load exhaustion plus the gear and meter milestone triggers. */
    private static void milestones(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator()) return;
        float load = load(player);
        double over = load - Balance.freeLoad();
        // Charged once per second, in proportion to the load over the allowance.
        if (over > 0) player.causeFoodExhaustion((float) (over * Balance.loadExhaustion()));
        if (player.tickCount % 100 != 0) return;
        int worn = 0;
        for (EquipmentSlot slot : ARMOR) if (Fabrication.fabricated(player.getItemBySlot(slot))) worn++;
        if (worn == 4) LabTrigger.fire(player, "full_plate");
        if (load >= 20f) LabTrigger.fire(player, "overloaded");
        MeterState meter = player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL);
        if (meter.sheHer()) LabTrigger.fire(player, "meter_zero");
        if (meter.woke() >= 90) LabTrigger.fire(player, "woke_spiral");
        if (meter.woke() <= 5) LabTrigger.fire(player, "woke_zero");
        if (player.getMaxHealth() >= 20f) LabTrigger.fire(player, "ten_hearts");
    }

    private static void applyLoad(ServerPlayer player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        ResourceLocation id = QualeVex.id("gear_load");
        // Creative and Spectator get 0, which removes any leftover penalty.
        double penalty = !player.isCreative() && !player.isSpectator() ? -loadPenalty(player) : 0;
        AttributeModifier existing = speed.getModifier(id);
        if (existing != null && existing.amount() == penalty) return;
        speed.removeModifier(id);
        if (penalty != 0) speed.addTransientModifier(new AttributeModifier(id, penalty,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    // -- Convert stale materials and repair traits ------------------------------------------

    static void convertLegacy(ServerPlayer player) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (Fabrication.legacy(stack)) inv.setItem(i, Fabrication.convert(stack));
        }
    }

    private static void mend(ServerPlayer player) {
        // Main inventory, armor and offhand each regain one durability point every 200 ticks.
        for (ItemStack stack : player.getInventory().items) {
            mendOne(stack);
        }
        for (ItemStack stack : player.getInventory().armor) {
            mendOne(stack);
        }
        mendOne(player.getOffhandItem());
    }

    private static void mendOne(ItemStack stack) {
        if (stack.isDamaged() && Fabrication.has(stack, Fabrication.Trait.MENDING)) {
            stack.setDamageValue(stack.getDamageValue() - 1);
        }
    }

    /** Until comedown_until passes, and while no protocol is active, weakness and mining
     *  fatigue linger and the meter slowly drops. */
    private static void comedown(ServerPlayer player) {
        long until = LabData.read(player).getLong("comedown_until");
        long now = player.level().getGameTime();
        // An active protocol pauses the comedown without extending comedown_until.
        if (until <= now || !Chemistry.protocol(player).isEmpty()) return;
        // Ambient, with no particles. The 40 ticks are refreshed every second.
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 40, 0, true, false));
        // and the mood goes with it
        if (player.tickCount % 60 == 0) MeterEvents.adjust(player, -1, 1);
    }

    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private static boolean warmCampfire(ServerLevel level, BlockPos center) {
        int radius = 4;
        // The 9x5x9 box is trimmed to a sphere of radius 4 below.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -2, -radius), center.offset(radius, 2, radius))) {
            // Unloaded chunks are skipped so the scan never loads terrain.
            if (!level.hasChunkAt(pos) || pos.distSqr(center) > radius * (double) radius) continue;
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof CampfireBlock && state.getValue(CampfireBlock.LIT)) return true;
        }
        return false;
    }

    public static final int LOGS_NEEDED = 8;
    public static final int EARTH_NEEDED = 20;
}
