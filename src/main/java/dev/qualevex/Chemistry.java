/*
 * Registers the mod's plain material items and one usable item per entry in a fixed use table,
 * then runs each usable item's effect on the server when a player right-clicks it. bootstrap fills
 * ITEMS from MATERIALS and USES. LabItem.use checks the research gate, reads the stack's tuning,
 * calls activate, and only then consumes the item and starts a cooldown. activate either applies a
 * cartridge product's meter change through DOSES or dispatches on the item id. It spends
 * ammunition through ammo and consume, and writes expiry ticks such as protocol_until and
 * flight_until into the player's lab data, which protocol and updateFlight later compare with the
 * game time.
 */
package dev.qualevex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.registries.DeferredItem;

/** Raw materials, public lab outputs, single-use cartridges, and stable public item ids. */
public final class Chemistry {
    /**
     * Filled by bootstrap and keyed by the bare item id; the linked map keeps materials first,
     * then usable items in sorted id order.
     */
    static final Map<String, DeferredItem<Item>> ITEMS = new LinkedHashMap<>();
    /**
     * Registered as plain items with no behaviour of their own; the four cartridge ids here are
     * also the keys of CARTRIDGES.
     */
    static final String[] MATERIALS = {
        "machine_frame", "copper_coil", "carbon_plate", "ferrous_salt", "copper_sulfate", "whey_concentrate",
        "latex_resin", "sulfuric_acid", "polymer_membrane", "neural_substrate", "chiral_catalyst", "flux_cell",
        "blank_cartridge", "apex_core", "hype_cartridge", "comedown_cartridge", "filter_cartridge",
        "amplifier_cartridge", "nutrient_pellet", "culture_agar", "biocoal", "coolant_gel", "slag", "chemical_sludge"
    };
    /**
     * Maps each cartridge to the product id it yields and that product's signed Tate and Wokeness
     * change; product ids must be distinct, because DOSES is built by inverting this map and
     * toUnmodifiableMap throws on a duplicate key.
     */
    static final Map<String, Cartridge> CARTRIDGES = Map.of(
        "hype_cartridge", new Cartridge("glowing_tate_essence", 14, 0),
        "comedown_cartridge", new Cartridge("spent_tate_essence", -14, 0),
        "filter_cartridge", new Cartridge("woke_negativeness", 0, -12),
        "amplifier_cartridge", new Cartridge("wokeness_residue", 0, 12));

    /**
     * tate and woke are signed amounts passed to MeterEvents.adjust when the product is used.
     */
    record Cartridge(String product, int tate, int woke) {}
    /**
     * skill is a research index, with -1 meaning no research is needed; cooldown is in ticks
     * before tuning; consumed decides both whether a use spends one item and whether the stack
     * size is 16 or 1.
     */
    record Use(String name, String detail, int skill, int cooldown, boolean consumed) {}

    /**
     * Keyed by product id, so activate can tell a cartridge product from the other lab items with
     * one lookup.
     */
    private static final Map<String, Cartridge> DOSES = CARTRIDGES.values().stream()
        .collect(Collectors.toUnmodifiableMap(Cartridge::product, dose -> dose));
    /**
     * Each entry becomes a usable item. Its id needs either a case in activate or an entry in
     * DOSES, otherwise activate falls to its default branch and every use fails.
     */
    private static final Map<String, Use> USES = Map.ofEntries(
        Map.entry("estrogen", new Use("Estrogen", "Switches to She/Her and unlocks chest morphology.", -1, 20, true)),
        Map.entry("adrenal_serum", new Use("Adrenal Serum", "Tate +20, Wokeness -15 and Strength for 60 seconds.", -1, 80, true)),
        Map.entry("signal_buffer", new Use("Signal Buffer", "Suppresses Wokeness penalties for 4 minutes.", 4, 80, true)),
        Map.entry("mirror_enzyme", new Use("Mirror Enzyme", "Reverses neural Wokeness changes for 4 minutes.", 6, 80, true)),
        Map.entry("overclock_cocktail", new Use("Overclock Cocktail", "Adds a 30% response boost for 3 minutes. Wokeness +10.", 8, 80, true)),
        Map.entry("glowing_tate_essence", new Use("Glowing Tate Essence", "Right-click to add 14 Tate. Farmed in a Signal Regulator.", -1, 20, true)),
        Map.entry("spent_tate_essence", new Use("Spent Tate Essence", "Right-click to subtract 14 Tate.", -1, 20, true)),
        Map.entry("woke_negativeness", new Use("Woke Negativeness", "Right-click to subtract 12 Wokeness.", -1, 20, true)),
        Map.entry("wokeness_residue", new Use("Wokeness Residue", "Right-click to add 12 Wokeness.", -1, 20, true)),
        Map.entry("heart_capsule", new Use("Heart Capsule", "Adds one permanent heart. The first needs Lab Lv.3. Cap: ten hearts.", -1, 40, true)),
        Map.entry("sheer_milk_blaster", new Use("Sheer Milk Blaster", "Piercing cone. Costs 1 Whey Concentrate. She/Her amplifies damage. Endermen take double; shields block it.", 9, 45, false)),
        Map.entry("flux_harness", new Use("Flux Flight Harness", "Powered flight. Costs 1 Flux Cell and burns food while airborne. Projectile hits stall it. Double-tap jump.", 12, 100, false)),
        Map.entry("blink_drive", new Use("Blink Drive", "Teleport to open ground along your aim. Costs 1 Flux Cell and some food. Fails at Wokeness 85+.", 10, 45, false)),
        Map.entry("inertial_anchor", new Use("Inertial Anchor", "Resistance III and Slow Falling for 15 seconds, but Slowness too. Costs 1 Flux Cell.", 11, 140, false)),
        Map.entry("apex_implant", new Use("Apex Implant", "Zero Wokeness, full Tate, 3 minutes of overclock, then a long comedown. Costs 2 Flux Cells.", 14, 300, false)));

    private Chemistry() {}

    /**
     * Materials are registered in array order, then uses sorted by id, because Map.ofEntries gives
     * no fixed iteration order; consumed items stack to 16 and reusable tools to 1.
     */
    static void bootstrap() {
        for (String id : MATERIALS) ITEMS.put(id, MeterItems.ITEMS.registerSimpleItem(id));
        USES.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            String id = entry.getKey(); Use use = entry.getValue();
            ITEMS.put(id, MeterItems.ITEMS.registerItem(id, properties -> new LabItem(properties, id, use),
                new Item.Properties().stacksTo(use.consumed() ? 16 : 1)));
        });
    }

    /**
     * Accepts a full namespaced id or a bare id, which is resolved in this mod's namespace through
     * QualeVex.id; so "whey_concentrate" and "minecraft:diamond" both resolve.
     */
    public static Item item(String id) {
        ResourceLocation key = id.contains(":") ? ResourceLocation.parse(id) : QualeVex.id(id);
        return BuiltInRegistries.ITEM.get(key);
    }

    public static String name(String id) { return item(id).getDescription().getString(); }

    /**
     * The protocol name stays stored after it lapses and is hidden by this expiry comparison,
     * which yields the empty string once the game time reaches protocol_until.
     */
    public static String protocol(Player player) {
        CompoundTag data = LabData.read(player);
        return data.getLong("protocol_until") > player.level().getGameTime() ? data.getString("protocol") : "";
    }

    /**
     * Replaces any running protocol and sets its expiry to now plus seconds times 20 ticks, so 240
     * seconds becomes 4800 ticks; MeterEvents then recomputes the player's attributes.
     */
    private static void protocol(ServerPlayer player, String protocol, int seconds) {
        LabData.edit(player, data -> {
            data.putString("protocol", protocol);
            data.putLong("protocol_until", player.level().getGameTime() + seconds * 20L);
        });
        MeterEvents.updateAttributes(player);
    }

    /**
     * Sums matching stacks in the main inventory list only; armor and offhand slots are kept in
     * separate lists and are not counted.
     */
    static int count(Player player, Item item) {
        return player.getInventory().items.stream().filter(stack -> stack.is(item))
            .mapToInt(ItemStack::getCount).sum();
    }

    /**
     * The total is checked first, so nothing is removed unless the full amount is present; stacks
     * are then drained in slot order. For example, needing 2 with stacks of 1 and 5 leaves 0 and
     * 4.
     */
    static boolean consume(Player player, Item item, int amount) {
        if (count(player, item) < amount) return false;
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.is(item)) continue;
            int spent = Math.min(amount, stack.getCount()); stack.shrink(spent); amount -= spent;
            if (amount == 0) break;
        }
        return true;
    }

    /**
     * Creative players skip the cost; otherwise a shortage removes nothing and shows the count and
     * item name that are needed.
     */
    private static boolean ammo(ServerPlayer player, String id, int count) {
        if (player.isCreative() || consume(player, item(id), count)) return true;
        tell(player, "Requires " + count + "x " + name(id)); return false;
    }

    /**
     * Brings the flight modifier in line with whether flight_until lies in the future, changing
     * state only on a transition. The modifier is transient, so it is not saved with the player.
     * When flight expires, the player gets 180 ticks (9 seconds) of Slow Falling.
     */
    static void updateFlight(ServerPlayer player) {
        var flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        ResourceLocation id = QualeVex.id("flux_flight");
        if (flight == null) return;
        boolean active = LabData.read(player).getLong("flight_until") > player.level().getGameTime();
        if (active && !flight.hasModifier(id)) flight.addTransientModifier(new AttributeModifier(
            id, 1.0D, AttributeModifier.Operation.ADD_VALUE));
        else if (!active && flight.hasModifier(id)) {
            flight.removeModifier(id); player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 180, 0));
        }
    }

    private static void tell(ServerPlayer player, String text) {
        player.displayClientMessage(Component.literal(text), true);
    }

    /**
     * Returns true only when the effect happened, which lets LabItem.use decide whether to consume
     * the item and start the cooldown; each failure path except an unknown id tells the player
     * why.
     */
    private static boolean activate(ServerPlayer player, String id, int tuning) {
        Cartridge dose = DOSES.get(id);
        // Cartridge products are handled first and are counted only under doses_used, not
        // activations.
        if (dose != null) {
            if (!MeterEvents.adjust(player, dose.tate(), dose.woke())) {
                tell(player, "That meter is already at its limit."); return false;
            }
            LabData.count(player, "doses_used", 1); tell(player, name(id) + " applied"); return true;
        }
        switch (id) {
            case "heart_capsule" -> {
                // Each heart needs one more lab level than the one before: no upgrades needs level
                // 3, six upgrades needs level 9, and at seven the capsule is refused; creative
                // players skip the level check.
                int upgrades = LabData.heartUpgrades(player);
                if (upgrades == 7) { tell(player, "Your heart capacity is fully upgraded."); return false; }
                int required = 3 + upgrades;
                if (!player.isCreative() && Fabrication.level(LabData.read(player).getInt("xp")) < required) {
                    tell(player, "Next heart requires Lab Lv." + required); return false;
                }
                // The new count is written before Survival.updateHeartCap runs, then one heart (2
                // health points) is healed.
                LabData.edit(player, data -> data.putInt("heart_upgrades", upgrades + 1));
                Survival.updateHeartCap(player); player.heal(2.0F);
                tell(player, "Heart capacity increased to " + Survival.heartCap(player));
            }
            case "estrogen" -> {
                // The stored meter state is replaced with the value form(true) returns rather than
                // changed in place.
                player.setData(MeterState.TYPE, player.getData(MeterState.TYPE).form(true));
                tell(player, "ESTROGEN  /  She/Her profile engaged");
            }
            // The adjust result is ignored here, unlike for cartridge products, so Strength is
            // still given (1200 ticks, 60 seconds) when a meter is at its limit.
            case "adrenal_serum" -> { MeterEvents.adjust(player, 20, -15); player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1200, 0)); }
            // 240 and 180 seconds match the four and three minutes shown in the tooltips.
            case "signal_buffer" -> protocol(player, "buffer", 240);
            case "mirror_enzyme" -> protocol(player, "mirror", 240);
            case "overclock_cocktail" -> { MeterEvents.adjust(player, 0, 10); protocol(player, "overclock", 180); }
            // Whey is spent before the blast, and the blast itself has no failure path.
            case "sheer_milk_blaster" -> { if (!ammo(player, "whey_concentrate", 1)) return false; milkBlast(player, tuning); }
            case "flux_harness" -> {
                if (!ammo(player, "flux_cell", 1)) return false;
                // Flight time doubles with research index 13, then adds 5 seconds per tuning
                // level; with a base of 30, that research and tuning 2, it gives 70 seconds.
                int base = Balance.flightSeconds(); int seconds = (LabData.has(LabData.read(player), "skills", 13) ? base * 2 : base) + tuning * 5;
                // flight_until must be written before updateFlight, which reads it to add the
                // modifier.
                LabData.edit(player, data -> data.putLong("flight_until", player.level().getGameTime() + seconds * 20L));
                updateFlight(player); tell(player, "FLUX FLIGHT  /  Double-tap jump (" + seconds + "s)");
            }
            case "blink_drive" -> {
                if (player.getData(MeterState.TYPE).woke() >= 85) { tell(player, "Blink scrambled. Wokeness is too noisy (85+)."); return false; }
                // Range is 14 blocks plus one per tuning level, so 22 at tuning 8.
                Vec3 destination = blinkTarget(player, 14 + tuning);
                if (destination == null) { tell(player, "Blink blocked. Aim at clear, supported ground."); return false; }
                // Ammo is taken only after the Wokeness and target checks pass, so a refused blink
                // costs no Flux Cell.
                if (!ammo(player, "flux_cell", 1)) return false;
                player.teleportTo(destination.x, destination.y, destination.z);
                // Clearing fall distance stops a blink made while falling from carrying that fall
                // damage into the landing.
                player.causeFoodExhaustion(4.0F); player.resetFallDistance();
                player.serverLevel().sendParticles(ParticleTypes.PORTAL, destination.x, destination.y + 0.7D, destination.z, 30, 0.4D, 0.5D, 0.4D, 0.2D);
            }
            case "inertial_anchor" -> {
                if (!ammo(player, "flux_cell", 1)) return false;
                // Each effect lasts 300 ticks (15 seconds) plus 30 ticks per tuning level, so 27
                // seconds at tuning 8; amplifier 2 is Resistance III.
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 300 + tuning * 30, 2));
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 300 + tuning * 30, 0));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 300 + tuning * 30, 0));
            }
            case "apex_implant" -> {
                if (!ammo(player, "flux_cell", 2)) return false;
                MeterEvents.adjust(player, 100, -100); protocol(player, "overclock", 180);
                // 3600 ticks equals the 180-second overclock, so comedown_until falls
                // Balance.comedownSeconds() after that overclock ends.
                LabData.edit(player, data -> data.putLong("comedown_until", player.level().getGameTime() + 3600L + Balance.comedownSeconds() * 20L));
                LabData.count(player, "apex_activations", 1);
            }
            default -> { return false; }
        }
        // Reached only by the non-cartridge cases that did not return early.
        LabData.count(player, "activations", 1); return true;
    }

    /** Validates the aimed teleport target: loaded, inside the border, sturdy floor and room for the player. */
    private static Vec3 blinkTarget(ServerPlayer player, int range) {
        ServerLevel level = player.serverLevel(); Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
        // Casts along the look vector for range blocks against collision shapes, ignoring fluids;
        // a miss yields null, so aiming at open air never teleports.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(look.scale(range)),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.MISS) return null;
        BlockPos floor = hit.getBlockPos(), above = floor.above();
        // The target is the bottom centre of the block above the hit block, so the player stands
        // on top of it even when a wall was hit from the side.
        Vec3 target = Vec3.atBottomCenterOf(above);
        // The player's current box is shifted onto the target to test headroom for the full body.
        AABB box = player.getBoundingBox().move(target.subtract(player.position()));
        // The border and chunk checks short-circuit ahead of the block-state read, so no block is
        // read in an unloaded chunk.
        return level.getWorldBorder().isWithinBounds(above) && level.hasChunkAt(above) && level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP) && level.noCollision(player, box) ? target : null;
    }

    /**
     * Hits every living entity in a 12-block cone along the aim, then draws the particle trail and
     * plays the splash sound whether or not anything was hit.
     */
    private static void milkBlast(ServerPlayer player, int tuning) {
        ServerLevel level = player.serverLevel(); Vec3 eye = player.getEyePosition(), aim = player.getLookAngle();
        // Base damage is 6, or 10 in She/Her form, plus 0.45 per tuning level; at tuning 8 that
        // gives 9.6 or 13.6.
        float damage = (player.getData(MeterState.TYPE).sheHer() ? 10.0F : 6.0F) + 0.45F * tuning;
        // The inflated box only prefilters candidates; the exact range and cone are checked below.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(12.0),
            entity -> entity != player && entity.isAlive() && !player.isAlliedTo(entity))) {
            Vec3 offset = target.getBoundingBox().getCenter().subtract(eye);
            // 144 is 12 squared, so the distance test needs no square root; a dot product of at
            // least 0.88 keeps targets within about 28 degrees of the aim, and players are skipped
            // when PvP rules forbid harming them.
            if (offset.lengthSqr() > 144.0D || aim.dot(offset.normalize()) < 0.88D || !player.hasLineOfSight(target)
                || target instanceof Player other && !player.canHarmPlayer(other)) continue;
            // A raised shield stops the damage, slowness and knockback and only plays the block
            // sound; Endermen take double damage.
            if (target.isBlocking()) {
                level.playSound(null, target.blockPosition(), SoundEvents.SHIELD_BLOCK, target.getSoundSource(), 1.0F, 1.0F);
            } else {
                float dealt = target instanceof EnderMan ? damage * 2.0F : damage;
                // Slowness II for 100 ticks and knockback apply only when hurt reports that damage
                // landed.
                if (target.hurt(player.damageSources().indirectMagic(player, player), dealt)) {
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                    // Knockback pushes away from the given direction, so the negated aim drives
                    // the target forward along the player's aim.
                    target.knockback(0.85D, -aim.x, -aim.z);
                }
            }
        }
        // Eight puffs spaced 1.3 blocks apart, reaching about 10.4 blocks, spread wider with
        // distance.
        for (int step = 1; step <= 8; step++) { Vec3 point = eye.add(aim.scale(step * 1.3D));
            level.sendParticles(ParticleTypes.CLOUD, point.x, point.y, point.z, 9, step * 0.045D, step * 0.035D, step * 0.045D, 0.035D); }
        level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_SPLASH,
            player.getSoundSource(), 0.75F, 1.55F);
    }

    /** A usable lab item; per-stack tuning is read from CUSTOM_DATA. */
    private static final class LabItem extends Item {
        private final String id; private final Use use;

        LabItem(Properties properties, String id, Use use) {
            super(properties); this.id = id; this.use = use;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            // Checks and effects run only on the server; the client returns sidedSuccess while the
            // server decides the outcome.
            ItemStack stack = player.getItemInHand(hand);
            if (player instanceof ServerPlayer server) {
                // Creative players bypass research, and a skill of -1 needs none.
                if (!player.isCreative() && use.skill() >= 0 && !LabData.has(LabData.read(player), "skills", use.skill())) {
                    tell(server, "Research required: " + LabProgress.SKILLS.get(use.skill()).name());
                    return InteractionResultHolder.fail(stack);
                }
                // Tuning is the lab_tuning integer in the stack's custom data, 0 when absent,
                // clamped to 0 through 8.
                int tuning = Math.clamp(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                    .getUnsafe().getInt("lab_tuning"), 0, 8);
                // The item is consumed and the cooldown started only after activate succeeds, so a
                // failed use keeps the item and can be retried at once.
                if (!activate(server, id, tuning)) return InteractionResultHolder.fail(stack);
                if (use.consumed()) stack.consume(1, player);
                // Each tuning level cuts 3 ticks, with a floor of 10; the blink drive's 45 becomes
                // 21 at tuning 8, and the estrogen's 20 drops to the 10-tick floor.
                player.getCooldowns().addCooldown(this, Math.max(10, use.cooldown() - tuning * 3));
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
            // The fixed tooltip text always comes first, followed by the research name only when a
            // skill is required.
            lines.add(Component.literal(use.detail()).withStyle(ChatFormatting.AQUA));
            if (use.skill() >= 0) lines.add(Component.literal("Research: " + LabProgress.SKILLS.get(use.skill()).name()).withStyle(ChatFormatting.GRAY));
        }

        @Override
        public boolean isFoil(ItemStack stack) { return id.equals("glowing_tate_essence") || super.isFoil(stack); }
    }
}
