/*
 * Registers six harmful mob effects and a set of server-side event listeners that make survival
 * harder. The player tick listener runs the water-sinking check every tick and the wound,
 * lightning, heat, gloom and sleep-debt checks once every 20 ticks. Several of those checks keep
 * per-player counters in weak maps keyed by the Player object, so the counts carry over from one
 * second to the next. The other listeners adjust heals, eating results, mob and block drops,
 * incoming damage, spider bites and creeper explosions. register must get the mod bus for the
 * effect registry and the game bus for the listeners; the effect holders resolve only once that
 * registry has been filled.
 */
package dev.qualevex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Survival hardships layered over vanilla: rationed healing, food poisoning and overeating,
 * heavy loads that sink you in water and tire you when jumping, lightning drawn by metal,
 * heatstroke, gloom in total darkness, sleep debt, raw knuckles, reduced drops, concussions
 * from blasts, spider webs, and creeper explosions that leave fire behind.
 */
public final class Ordeal {
    /**
     * The class holds only static members, so it is never instantiated.
     */
    private Ordeal() {}

    /**
     * Collects the effect suppliers below; they are only constructed when the mod bus runs
     * registration after register passes it modBus.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "andrew_tate_meter");

    /**
     * Has no attribute modifiers; its whole effect comes from cannotHeal cancelling heals and from
     * effectEnded making the player vomit when it runs out.
     */
    public static final DeferredHolder<MobEffect, MobEffect> FOOD_POISONING = EFFECTS.register(
            "food_poisoning", () -> new Plain(MobEffectCategory.HARMFUL, 0x9BB04A));

    /**
     * ADD_MULTIPLIED_TOTAL with -0.15 multiplies final movement speed by 0.85, so a speed of 0.1
     * becomes 0.085; eatFinish stacks its duration.
     */
    public static final DeferredHolder<MobEffect, MobEffect> GORGED = EFFECTS.register("gorged",
            () -> new Plain(MobEffectCategory.HARMFUL, 0x8A6A44)
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED, QualeVex.id("effect.gorged"),
                            -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    /**
     * A marker effect with no modifiers, applied for 600 ticks by incoming after a heavy blast to
     * a bare head.
     */
    public static final DeferredHolder<MobEffect, MobEffect> CONCUSSION =
            EFFECTS.register("concussion", () -> new Plain(MobEffectCategory.HARMFUL, 0xC9B39A));
    /**
     * Vanilla scales effect modifiers by amplifier plus one, so amplifier 0 gives -0.10 (break
     * speed times 0.9) and the amplifier 1 from sleepDebt gives -0.20 (times 0.8).
     */
    public static final DeferredHolder<MobEffect, MobEffect> TIRED = EFFECTS.register("tired",
            () -> new Plain(MobEffectCategory.HARMFUL, 0x6C8AD0)
                    .addAttributeModifier(Attributes.BLOCK_BREAK_SPEED, QualeVex.id("effect.tired"),
                            -0.10, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Holds no modifiers; while active, cannotHeal makes heal cancel every heal.
     */
    public static final DeferredHolder<MobEffect, MobEffect> HEATSTROKE =
            EFFECTS.register("heatstroke", () -> new Plain(MobEffectCategory.HARMFUL, 0xFFB22A));
    /**
     * A visible marker that gloom refreshes for 40 ticks each second while the dark streak lasts.
     */
    public static final DeferredHolder<MobEffect, MobEffect> GLOOM =
            EFFECTS.register("gloom", () -> new Plain(MobEffectCategory.HARMFUL, 0x3A2A4A));

    /**
     * Game time of each player's last rationed heal; a missing entry falls back to -100000 in
     * heal, so the first small heal always gets through.
     */
    private static final Map<Player, Long> LAST_MEND = new WeakHashMap<>();
    /**
     * Running count of bare-handed punches; it is never reset, so every fifth punch hurts whether
     * or not the player used tools in between.
     */
    private static final Map<Player, Integer> KNUCKLES = new WeakHashMap<>();
    /**
     * Heat score per player, raised or lowered once a second by heatstroke; a new ServerPlayer
     * object after respawn starts again from zero.
     */
    private static final Map<Player, Integer> HEAT = new WeakHashMap<>();
    /**
     * Consecutive dark seconds; gloom removes the entry as soon as the player is out of the dark,
     * so the next dark spell counts from 1 again.
     */
    private static final Map<Player, Integer> DARK = new WeakHashMap<>();
    /**
     * Food level captured when eating starts, read back in eatFinish to work out how full the
     * stomach got.
     */
    private static final Map<Player, Integer> FOOD_BEFORE = new WeakHashMap<>();

    /**
     * Foods with a 0.6 food-poisoning roll; rotten flesh and raw chicken are caught first in
     * eatFinish with higher chances, and cooked foods are absent, so they are never a risk.
     */
    private static final Set<Item> RAW = Set.of(Items.BEEF, Items.PORKCHOP, Items.CHICKEN, Items.MUTTON,
            Items.RABBIT, Items.COD, Items.SALMON, Items.ROTTEN_FLESH, Items.TROPICAL_FISH);
    /**
     * Meat that drops halved from animals killed without a knife; the cooked forms are included,
     * so animals killed while burning are halved too.
     */
    private static final Set<Item> MEAT = Set.of(Items.BEEF, Items.PORKCHOP, Items.CHICKEN,
            Items.MUTTON, Items.RABBIT, Items.COOKED_BEEF, Items.COOKED_PORKCHOP, Items.COOKED_CHICKEN,
            Items.COOKED_MUTTON, Items.COOKED_RABBIT);

    // Held items that count as a light source for gloom purposes.
    private static final Set<Item> LIGHTS = Set.of(Items.TORCH, Items.SOUL_TORCH, Items.LANTERN,
            Items.SOUL_LANTERN, Items.GLOWSTONE, Items.SHROOMLIGHT, Items.JACK_O_LANTERN,
            Items.SEA_LANTERN, Items.LAVA_BUCKET, Items.CAMPFIRE, Items.SOUL_CAMPFIRE);

    /** Modifier id slowing block breaking and attacks while badly hurt. */
    private static final ResourceLocation WOUNDED = QualeVex.id("wounded");

    /** An effect with no behaviour of its own beyond its attribute modifiers. */
    private static final class Plain extends MobEffect {
        /**
         * The color is a packed RGB value used for the effect's particles and icon tint.
         */
        Plain(MobEffectCategory category, int color) {
            super(category, color);
        }
    }

    /**
     * The effect register needs the mod bus, while every listener goes on the game bus;
     * addListener infers the event type from each method's parameter.
     */
    static void register(IEventBus modBus, IEventBus bus) {
        EFFECTS.register(modBus);
        bus.addListener(Ordeal::tick);
        bus.addListener(Ordeal::heal);
        bus.addListener(Ordeal::drops);
        bus.addListener(Ordeal::broke);
        bus.addListener(Ordeal::punchBlock);
        bus.addListener(Ordeal::punchMob);
        bus.addListener(Ordeal::jump);
        bus.addListener(Ordeal::incoming);
        bus.addListener(Ordeal::bitten);
        bus.addListener(Ordeal::explosion);
        bus.addListener(Ordeal::blockDrops);
        bus.addListener(Ordeal::eatStart);
        bus.addListener(Ordeal::eatFinish);
        bus.addListener(Ordeal::effectEnded);
        bus.addListener(Ordeal::woke);
        bus.addListener(Ordeal::phantoms);
    }

    /**
     * Post runs after the player's own tick update; dead, creative and spectator players are left
     * alone entirely.
     */
    private static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()
                || player.isCreative() || player.isSpectator()) {
            return;
        }

        // Sinking runs every tick because it nudges velocity, and doing it once a second would
        // barely move the player.
        sink(player);

        // The remaining checks run once per 20 ticks, so the HEAT and DARK counters are in
        // seconds.
        if (player.tickCount % 20 != 0) {
            return;
        }

        wounded(player);
        lightning(player);
        heatstroke(player);
        gloom(player);
        sleepDebt(player);
    }

    /**
     * WATER: heavily loaded players are pulled down and lose air faster while under water.
     */
    private static void sink(ServerPlayer player) {
        // The threshold is freeLoad plus 4, while jump penalises any load above freeLoad, so
        // jumping gets more tiring before swimming gets harder.
        if (!player.isInWater() || Survival.load(player) < Balance.freeLoad() + 4) {
            return; // Below encumbrance, you swim for it.
        }

        // Adds 0.02 blocks per tick of downward speed on top of normal water physics, for as long
        // as the load stays over the threshold.
        player.setDeltaMovement(player.getDeltaMovement().add(0, -0.02, 0));
        // Takes one extra point of air every other tick; stopping at -19 means this extra drain
        // never pushes air past the -20 that vanilla drowning checks for.
        if (player.isUnderWater() && player.tickCount % 2 == 0 && player.getAirSupply() > -19) {
            player.setAirSupply(player.getAirSupply() - 1);
        }
    }

    /** Below six health breaking and attacking are slower. Flag-tracked so the modifiers always lift. */
    private static void wounded(ServerPlayer player) {
        // Health is in half-hearts, so this is below three hearts.
        boolean hurt = player.getHealth() < 6;

        for (Holder<Attribute> holder : List.of(Attributes.BLOCK_BREAK_SPEED, Attributes.ATTACK_SPEED)) {
            AttributeInstance instance = player.getAttribute(holder);
            // A player missing one of these attributes is skipped instead of failing.
            if (instance == null) {
                continue;
            }

            // Checking for an existing modifier first keeps the add idempotent, because vanilla
            // throws when the same modifier id is added twice. Transient modifiers are not saved,
            // so a reload never leaves the penalty stuck on.
            boolean marked = instance.getModifier(WOUNDED) != null;
            if (hurt && !marked) {
                // -0.25 multiplied total scales the final value by 0.75, so an attack speed of 4.0
                // drops to 3.0.
                instance.addTransientModifier(new AttributeModifier(
                        WOUNDED, -0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
            if (!hurt && marked) {
                instance.removeModifier(WOUNDED);
            }
        }
    }

    /** How many metal pieces the player holds or wears, used as the lightning roll's weight. */
    static int metalPieces(Player player) {
        // The main hand counts once, but only through Hardship.rustable; the off hand is never
        // checked.
        int pieces = Hardship.rustable(player.getMainHandItem()) ? 1 : 0;
        // Each armour slot adds at most one, so the result ranges from 0 to 5.
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            ItemStack item = player.getItemBySlot(slot);
            // Besides rustable items, iron armour pieces and the chainmail chestplate count; other
            // chainmail pieces count only if Hardship.rustable accepts them.
            if (Hardship.rustable(item) || item.is(Items.IRON_HELMET) || item.is(Items.IRON_CHESTPLATE)
                    || item.is(Items.IRON_LEGGINGS) || item.is(Items.IRON_BOOTS)
                    || item.is(Items.CHAINMAIL_CHESTPLATE)) {
                pieces++;
            }
        }
        return pieces;
    }

    /**
     * LIGHTNING: the metal calls it. One roll per exposed second during a thunderstorm, scaled by how
     * much metal you carry — without metal you are safe.
     */
    private static void lightning(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Sky visibility is checked one block above the feet, at head height, so standing under
        // any roof avoids the roll.
        if (!level.isThundering() || !level.canSeeSky(player.blockPosition().above())) {
            return;
        }

        int metal = metalPieces(player);
        // The chance per second is 1% per piece; an iron helmet and an iron sword give 2, so 0.02,
        // and the maximum of five pieces gives 5%.
        if (metal == 0 || player.getRandom().nextFloat() >= 0.01F * metal) {
            return;
        }

        // create can return null, and the bolt is only spawned when it succeeds.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) {
            return;
        }
        // The bolt lands on the player's exact position, so it hits them directly.
        bolt.moveTo(player.position());
        level.addFreshEntity(bolt);
        // The "struck" trigger fires only when a bolt was actually spawned.
        LabTrigger.fire(player, "struck");
    }

    /** The nether, deserts and badlands. */
    static boolean hot(ServerPlayer player) {
        // Anywhere in the nether counts as hot, whatever the biome.
        if (player.level().dimension() == Level.NETHER) {
            return true;
        }

        Holder<Biome> biome = player.level().getBiome(player.blockPosition());
        // Deserts match by exact key, while badlands match the tag, which covers all its variants.
        return biome.is(Biomes.DESERT) || biome.is(BiomeTags.IS_BADLANDS);
    }

    /** Bare head under a hot sun, or anywhere in the nether. */
    private static void heatstroke(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // In the nether, day, open sky and a bare head are not required; only water or fire
        // resistance gives any relief.
        boolean nether = level.dimension() == Level.NETHER;
        boolean sun = nether || (hot(player)
                && level.isDay()
                && level.canSeeSky(player.blockPosition().above())
                && player.getItemBySlot(EquipmentSlot.HEAD).isEmpty());

        boolean cooled = player.isInWater() || player.hasEffect(MobEffects.FIRE_RESISTANCE);
        int oppression = HEAT.getOrDefault(player, 0);
        // Exposure adds 1 point a second, or 2 in full metal armour; otherwise the score drops 2 a
        // second down to 0. Full metal in a desert reaches the limit of 60 after 30 seconds
        // instead of 60.
        oppression = sun && !cooled
                ? oppression + (fullMetal(player) ? 2 : 1) // metal drinks the sun
                : Math.max(0, oppression - 2);
        HEAT.put(player, oppression);

        // The penalty check runs even while cooling, so a score of 100 still causes heatstroke in
        // water for about 20 seconds until it falls below 60.
        int limit = nether ? 20 : 60;
        if (oppression < limit) {
            return;
        }

        // The warning appears only on the first second without the effect, not every second.
        if (!player.hasEffect(HEATSTROKE)) {
            player.displayClientMessage(Component.literal("HEATSTROKE  /  Get into shade or water")
                    .withStyle(ChatFormatting.GOLD), true);
        }
        // The 60-tick effect is renewed every 20 ticks, so it stays unbroken and outlasts the heat
        // by up to about three seconds.
        player.addEffect(new MobEffectInstance(HEATSTROKE, 60, 0, false, true, true));
        player.causeFoodExhaustion(0.1F); // the sweat is the cost
        // Climbing by 1 from 60, nausea hits at 60, 75, 90 and so on; climbing by 2 only hits
        // multiples of 15 that the score actually lands on.
        if (oppression % 15 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0, false, false));
        }
    }

    /** All four armour slots hold metal. */
    private static boolean fullMetal(Player player) {
        // Any slot failing the test, including an empty one, means the player is not in full
        // metal.
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            if (!metalArmor(player.getItemBySlot(slot))) {
                return false;
            }
        }
        return true;
    }

    /** Rustable gear, or armour made of iron, chain, gold or netherite. */
    static boolean metalArmor(ItemStack item) {
        if (Hardship.rustable(item)) {
            return true;
        }
        // Anything that is not an ArmorItem, such as a pumpkin on the head, only counts if
        // rustable.
        if (!(item.getItem() instanceof ArmorItem armor)) {
            return false;
        }
        // The material is a registry holder, so it is compared with the vanilla material holders.
        Holder<ArmorMaterial> material = armor.getMaterial();
        return material.equals(ArmorMaterials.IRON)
                || material.equals(ArmorMaterials.CHAIN)
                || material.equals(ArmorMaterials.GOLD)
                || material.equals(ArmorMaterials.NETHERITE);
    }

    /** Players with a low woke score or nearly full points are untouched by the dark. */
    static boolean immuneToDark(Player player) {
        // A player without meter data is judged by MeterState.FULL.
        MeterState meter = player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL);
        return meter.woke() <= 2 || meter.points() >= 98;
    }

    /**
     * Only the item types in LIGHTS count, in either hand; lights placed in the world work instead
     * through the brightness check in gloom.
     */
    static boolean holdingLight(Player player) {
        return LIGHTS.contains(player.getMainHandItem().getItem())
                || LIGHTS.contains(player.getOffhandItem().getItem());
    }

    /**
     * GLOOM: total darkness, held too long. Crossing a dark ravine costs nothing; after thirty
     * seconds weakness sets in, after a minute blindness flickers, and after ninety seconds it bites.
     * A held light, night vision or immunity keeps it away.
     */
    private static void gloom(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Darkness is measured at the eye block; raw brightness 0 means no block light and no sky
        // light reaches it.
        boolean dark = level.getMaxLocalRawBrightness(BlockPos.containing(player.getEyePosition())) == 0
                && !holdingLight(player)
                && !immuneToDark(player)
                && !player.hasEffect(MobEffects.NIGHT_VISION);

        // merge returns the updated count, so the first dark second gives 1; light gives a streak
        // of 0 and clears the entry.
        int streak = dark ? DARK.merge(player, 1, Integer::sum) : 0;
        if (!dark) {
            DARK.remove(player);
        }
        if (streak < 30) {
            return;
        }

        // The message is shown only once, on the thirtieth dark second.
        if (streak == 30) {
            player.displayClientMessage(Component.literal("Something is breathing in the dark."), true);
        }

        // The 40-tick gloom and weakness are renewed each second, so they end about a second after
        // the dark does.
        player.addEffect(new MobEffectInstance(GLOOM, 40, 0, false, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, false, false));
        // The cave ambience plays on streak seconds that are multiples of seven: 35, 42, 49 and so
        // on.
        if (streak % 7 == 0) {
            level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(),
                    SoundSource.AMBIENT, 0.7F, 0.6F);
        }
        // From sixty seconds on, each second has a 1 in 6 chance of a short burst of blindness.
        if (streak >= 60 && player.getRandom().nextInt(6) == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false));
        }
        // From ninety seconds, one half-heart of damage lands every ten seconds, at 90, 100, 110
        // and so on.
        if (streak >= 90 && streak % 10 == 0) {
            player.hurt(player.damageSources().generic(), 1.0F);
            player.displayClientMessage(Component.literal("Something bites."), true);
        }
    }

    /**
     * SLEEP DEBT: awake past two in-game days you are tired; past three the tiredness worsens and
     * darkness pulses at random; past four you may black out for a moment.
     */
    private static void sleepDebt(ServerPlayer player) {
        // The awake clock is kept under "awake_since" in the tag from LabData.
        CompoundTag tag = LabData.read(player);
        long now = player.level().getGameTime();
        // A player without a stamp starts the clock now and takes no penalty this second.
        if (!tag.contains("awake_since")) {
            LabData.edit(player, t -> t.putLong("awake_since", now));
            return;
        }

        // Integer division gives whole units of Spoilage.DAY, so a partial unit never counts.
        long awake = (now - tag.getLong("awake_since")) / Spoilage.DAY;
        if (awake < 2) {
            return;
        }

        // Two units awake gives TIRED at amplifier 0; three or more gives amplifier 1, which
        // doubles its break-speed penalty.
        player.addEffect(new MobEffectInstance(TIRED, 40, awake >= 3 ? 1 : 0, false, true, true));
        // At three units or more, each second has a 1 in 40 chance of a darkness pulse.
        if (awake >= 3 && player.getRandom().nextInt(40) == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false));
        }
        // At four units or more, each second has a 1 in 180 chance of a five-second blackout.
        if (awake >= 4 && player.getRandom().nextInt(180) == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0, false, false));
            player.displayClientMessage(Component.literal("You black out for a moment."), true);
        }
    }

    /**
     * Only a wake-up that Caveman.sleptThroughNight accepts resets the clock, so a brief nap
     * changes nothing.
     */
    private static void woke(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !Caveman.sleptThroughNight(event)) {
            return;
        }

        // Resetting the stamp and removing TIRED together clears the debt at once, instead of
        // letting the effect run out.
        LabData.edit(player, tag -> tag.putLong("awake_since", player.level().getGameTime()));
        player.removeEffect(TIRED);
    }

    /** Natural phantom spawns are cancelled. */
    private static void phantoms(FinalizeSpawnEvent event) {
        // Only natural spawns are cancelled; phantoms from spawn eggs, commands or spawners still
        // appear.
        if (event.getEntity().getType() == EntityType.PHANTOM
                && event.getSpawnType() == MobSpawnType.NATURAL) {
            event.setSpawnCancelled(true);
        }
    }

    /** Food poisoning and heatstroke block all healing. */
    public static boolean cannotHeal(LivingEntity entity) {
        // Public so the same rule can be checked outside the heal listener.
        return entity.hasEffect(FOOD_POISONING) || entity.hasEffect(HEATSTROKE);
    }

    /**
     * Healing is rationed: regeneration and larger heals pass untouched, but small natural heals
     * need saturation and no hunger, and are limited to one point per 900 ticks.
     */
    private static void heal(LivingHealEvent event) {
        // Creative players keep vanilla healing.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isCreative()) {
            return;
        }

        // Under food poisoning or heatstroke every heal is cancelled, including regeneration and
        // potions.
        if (cannotHeal(player)) {
            event.setCanceled(true);
            return;
        }

        // The 1.0001 margin lets a heal of exactly 1.0 with float error still count as small;
        // regeneration and anything larger pass unchanged.
        if (player.hasEffect(MobEffects.REGENERATION) || event.getAmount() > 1.0001F) {
            return;
        }

        long now = player.level().getGameTime();
        FoodData food = player.getFoodData();
        // vomit sets saturation to 0, so rationed healing stays blocked after throwing up until
        // the player eats again.
        boolean sustained = food.getSaturationLevel() > 0.0F && !player.hasEffect(MobEffects.HUNGER);

        // 900 ticks is 45 seconds; a heal at game time 1000 means the next small heal is allowed
        // from 1900. The timestamp only moves when a heal is granted.
        if (sustained && now - LAST_MEND.getOrDefault(player, -100_000L) >= 900) {
            LAST_MEND.put(player, now);
            // Any allowed small heal is set to exactly one point, so a 0.5 heal is raised to 1.0.
            event.setAmount(1.0F);
        } else {
            event.setCanceled(true);
        }
    }

    /**
     * The food level is recorded when eating starts, because by the time Finish fires the food has
     * already been added.
     */
    private static void eatStart(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof ServerPlayer player
                && event.getItem().getFoodProperties(player) != null) {
            FOOD_BEFORE.put(player, player.getFoodData().getFoodLevel());
        }
    }

    /**
     * FOOD POISONING: raw meat and rotten flesh are a roll, raw chicken worse, rotten flesh certain.
     * Then capacity: eating past the food cap plus four leaves you gorged, and stacking too much
     * gorging makes you throw up.
     */
    private static void eatFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isCreative()) {
            return;
        }

        ItemStack food = event.getItem();
        FoodProperties properties = food.getFoodProperties(player);
        if (properties == null) {
            return;
        }

        // Rotten flesh always poisons, raw chicken poisons 90% of the time and the other raw foods
        // 60%; anything else never poisons.
        float chance = food.is(Items.ROTTEN_FLESH) ? 1.0F
                : food.is(Items.CHICKEN) ? 0.9F
                : RAW.contains(food.getItem()) ? 0.6F
                : 0.0F;
        if (chance > 0 && player.getRandom().nextFloat() < chance) {
            player.addEffect(new MobEffectInstance(FOOD_POISONING, 900, 0));
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 300, 0));
            // Hunger at amplifier 2 also wears down saturation, which keeps heal refusing small
            // heals for the whole duration.
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 900, 2));
            player.displayClientMessage(Component.literal("Your stomach turns."), true);
        }

        // With no recorded start, the current level is used, which already includes this meal and
        // so overstates how full the stomach is.
        int before = FOOD_BEFORE.getOrDefault(player, player.getFoodData().getFoodLevel());

        // Adds the food's nutrition to the level before eating without any cap; with a cap of 20,
        // eating an 8-nutrition steak at 18 gives 26, which is over 24 and gorges.
        int stomach = before + properties.nutrition();
        if (stomach > Balance.foodCap() + 4) { // the +4 grace: exact-full eating must stay safe
            MobEffectInstance gorged = player.getEffect(GORGED);
            // Each gorging adds 1200 ticks to whatever is left; eating three times in quick
            // succession gives about 3600, and a fourth goes over and triggers vomiting. Spacing
            // meals out lets the remaining time run down.
            int duration = (gorged == null ? 0 : gorged.getDuration()) + 1200;
            if (duration > 3600) { // more than three servings of gorging stacked up
                // The food level is set to 6 whatever it was, and GORGED is removed so the count
                // starts over.
                vomit(player, 6);
                player.removeEffect(GORGED);
            } else {
                player.addEffect(new MobEffectInstance(GORGED, duration, 0));
                player.displayClientMessage(Component.literal("You ate too much."), true);
            }
        }
    }

    /** When food poisoning wears off the player throws up, losing four food. */
    private static void effectEnded(MobEffectEvent.Expired event) {
        // Only natural expiry is handled; an effect removed some other way, such as by milk, does
        // not cause vomiting.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getEffectInstance() != null
                && event.getEffectInstance().getEffect().equals(FOOD_POISONING)) {
            // Food drops by four but never below zero, so a level of 3 becomes 0.
            vomit(player, Math.max(0, player.getFoodData().getFoodLevel() - 4));
        }
    }

    /**
     * returnTo is an absolute food level, not an amount to subtract.
     */
    static void vomit(ServerPlayer player, int returnTo) {
        player.getFoodData().setFoodLevel(returnTo);
        // Clearing saturation also stops rationed healing until the player eats again.
        player.getFoodData().setSaturation(0);
        // A null player means the sound is sent to everyone nearby, including the player who threw
        // up.
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_BURP,
                SoundSource.PLAYERS, 1.0F, 0.5F);
        player.displayClientMessage(Component.literal("You throw up."), true);
        LabTrigger.fire(player, "vomit");
    }

    private static void drops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        Entity killer = event.getSource().getEntity();
        // The knife check only looks at the killer's main hand, and only when the damage source's
        // entity is a Player, which also covers arrows that player shot.
        boolean knife = killer instanceof Player player
                && Fabrication.isBlueprint(player.getMainHandItem(), Fabrication.Blueprint.KNIFE);
        RandomSource random = dead.getRandom();

        if (dead instanceof Animal && killer instanceof Player) {
            for (ItemEntity drop : event.getDrops()) {
                ItemStack stack = drop.getItem();
                if (!knife && MEAT.contains(stack.getItem())) {
                    // Halving uses integer division, so 3 becomes 1 and a single piece becomes 0;
                    // empty stacks are removed at the end.
                    stack.setCount(stack.getCount() / 2);
                }
            }

            // With a knife, meat keeps its full count and there is a 50% chance of a bone.
            if (knife && random.nextBoolean()) {
                event.getDrops().add(new ItemEntity(dead.level(), dead.getX(), dead.getY(), dead.getZ(),
                        new ItemStack(Items.BONE)));
            }
        }

        if (dead instanceof Zombie) {
            // Iron, carrots and potatoes are always removed from zombies; each rotten flesh drop
            // survives only 30% of the time.
            event.getDrops().removeIf(drop -> drop.getItem().is(Items.IRON_INGOT)
                    || drop.getItem().is(Items.CARROT)
                    || drop.getItem().is(Items.POTATO)
                    || (drop.getItem().is(Items.ROTTEN_FLESH) && random.nextFloat() >= 0.3f));
        }

        if (dead instanceof AbstractSkeleton) {
            // Each arrow drop survives only 25% of the time; this covers every AbstractSkeleton
            // subtype.
            event.getDrops().removeIf(drop -> drop.getItem().is(Items.ARROW) && random.nextFloat() >= 0.25f);
        }

        // Removes the zero-count stacks left by the meat halving so no empty item entities spawn.
        event.getDrops().removeIf(drop -> drop.getItem().isEmpty());
    }

    /** Grass and ferns keep their wheat seed drops only about a third of the time. */
    private static void blockDrops(BlockDropsEvent event) {
        BlockState state = event.getState();
        if (!state.is(Blocks.SHORT_GRASS) && !state.is(Blocks.TALL_GRASS)
                && !state.is(Blocks.FERN) && !state.is(Blocks.LARGE_FERN)) {
            return;
        }

        RandomSource random = event.getLevel().getRandom();
        // Each seed drop is removed 68% of the time, and other drops from these plants are left
        // alone.
        event.getDrops().removeIf(drop -> drop.getItem().is(Items.WHEAT_SEEDS)
                && random.nextFloat() >= 0.32F);
    }

    private static void broke(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Only base overworld stone counts, such as stone and deepslate; ores and other blocks
        // cost nothing extra.
        if (player.isCreative() || !event.getState().is(BlockTags.BASE_STONE_OVERWORLD)) {
            return;
        }

        int y = event.getPos().getY();
        // This is added to the vanilla exhaustion for breaking a block: 0.01 below y 0, 0.005 from
        // y 0 to 29, and nothing from y 30 up.
        if (y < 0) {
            player.causeFoodExhaustion(0.01F);
        } else if (y < 30) {
            player.causeFoodExhaustion(0.005F);
        }
    }

    private static void knuckles(Player player) {
        // Both punch events can fire on the client too, so the client check keeps each punch from
        // being counted twice.
        if (player.isCreative() || !player.getMainHandItem().isEmpty()
                || player.level().isClientSide) {
            return;
        }

        // merge returns the new count, so damage lands on punch 5, 10, 15 and so on.
        int punches = KNUCKLES.merge(player, 1, Integer::sum);
        if (punches % 5 == 0) {
            player.hurt(player.damageSources().generic(), 1.0F);
            player.displayClientMessage(Component.literal("Your knuckles are raw."), true);
        }
    }

    private static void punchBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Only START is counted, so holding the button on one block counts as a single punch.
        if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START) {
            knuckles(event.getEntity());
        }
    }

    private static void punchMob(AttackEntityEvent event) {
        knuckles(event.getEntity());
    }

    /** Jumping while overloaded costs exhaustion in proportion to the excess load. */
    private static void jump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !player.isCreative()) {
            // Each unit of load over the free amount adds 0.05 exhaustion, so an excess of 4 costs
            // 0.2 per jump; at or under the free load, jumping costs nothing extra.
            float excess = Survival.load(player) - Balance.freeLoad();
            if (excess > 0) {
                player.causeFoodExhaustion(0.05F * excess);
            }
        }
    }

    /**
     * Incoming damage restarts an open pattern menu, heavy blasts on a bare head cause a concussion,
     * and skeleton arrows sometimes glance off a damageable main-hand tool, wearing it and
     * occasionally knocking it out of the hand.
     */
    private static void incoming(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isCreative()) {
            return;
        }

        // The pattern menu restarts on every incoming hit, even one the arrow check below goes on
        // to cancel.
        if (player.containerMenu instanceof PatternMenu menu) {
            menu.restart();
        }

        DamageSource source = event.getSource();
        // Falling blocks, anvils and stalactites count as blasts, alongside anything tagged as an
        // explosion.
        boolean blast = source.is(DamageTypeTags.IS_EXPLOSION) || source.is(DamageTypes.FALLING_BLOCK)
                || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.FALLING_STALACTITE);
        // This event fires before armour reduces the damage, so ten means the raw hit of five
        // hearts.
        if (blast && event.getAmount() >= 10.0F
                && player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) {
            player.addEffect(new MobEffectInstance(CONCUSSION, 600, 0));
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 300, 0));
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 600, 0));
            LabTrigger.fire(player, "concussion");
        }

        ItemStack held = player.getMainHandItem();
        // The shooter must be an AbstractSkeleton, which includes its subtypes, and the arrow must
        // be the direct hit; each hit has a 20% chance.
        if (!(source.getDirectEntity() instanceof AbstractArrow)
                || !(source.getEntity() instanceof AbstractSkeleton)
                || !held.isDamageableItem()
                || player.getRandom().nextFloat() >= 0.20F) {
            return;
        }

        // Cancelling drops the whole hit, so the tool takes the wear and the player takes no
        // damage.
        event.setCanceled(true);
        // The wear is a twentieth of the tool's durability, and at least 1: a 250-durability tool
        // loses 12.
        held.hurtAndBreak(Math.max(1, held.getMaxDamage() / 20), player, EquipmentSlot.MAINHAND);
        player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK,
                SoundSource.PLAYERS, 0.8F, 1.4F);

        // hurtAndBreak may break the tool and empty the stack, so only a tool that survived can be
        // knocked away, with a 5% chance.
        if (!held.isEmpty() && player.getRandom().nextFloat() < 0.05F) {
            // A copy is dropped and then the hand is cleared, so the item exists only as the
            // dropped entity.
            player.drop(held.copy(), true);
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            player.displayClientMessage(Component.literal("The arrow knocks the tool out of your hand."), true);
        } else {
            player.displayClientMessage(Component.literal("The arrow glances off your tool."), true);
        }
    }

    private static void bitten(LivingDamageEvent.Post event) {
        // Post fires after the damage is dealt; a 25% roll only places a cobweb when the block at
        // the player's feet is air, so solid blocks and liquids are never replaced.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getSource().getDirectEntity() instanceof Spider
                && player.getRandom().nextFloat() < 0.25F
                && player.level().getBlockState(player.blockPosition()).isAir()) {
            player.level().setBlockAndUpdate(player.blockPosition(), Blocks.COBWEB.defaultBlockState());
        }
    }

    /**
     * Creeper blasts: about half the affected blocks vanish without drops, and a third of those
     * spots with a sturdy floor catch fire.
     */
    private static void explosion(ExplosionEvent.Detonate event) {
        // Only explosions whose direct source is a creeper, and only on the server.
        if (!(event.getExplosion().getDirectSourceEntity() instanceof Creeper)
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        RandomSource random = level.getRandom();
        List<BlockPos> vanish = new ArrayList<>();
        // Each affected position has a 50% chance of being taken out of the explosion's list, so
        // the explosion neither breaks it nor makes it drop anything.
        event.getAffectedBlocks().removeIf(pos -> {
            if (random.nextBoolean()) {
                // The copy is immutable so the saved position cannot change later.
                vanish.add(pos.immutable());
                return true;
            }
            return false;
        });

        for (BlockPos pos : vanish) {
            if (!level.getBlockState(pos).isAir()) {
                // Flag 3 updates neighbours and sends the change to clients; clearing the block
                // directly means there is no drop.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }

        // Fire is placed in a second pass, after all the removed spots are cleared, so the floor
        // check sees the final state. Each spot has a 1 in 3 chance and needs air with a sturdy
        // top face below.
        for (BlockPos pos : vanish) {
            if (random.nextInt(3) == 0
                    && level.getBlockState(pos).isAir()
                    && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                // FireBlock.getState chooses the fire type that suits the block underneath.
                level.setBlockAndUpdate(pos, FireBlock.getState(level, pos));
            }
        }
    }

    /** Full blocks within four steps in at least three of the four horizontal directions. */
    static boolean walled(ServerLevel level, BlockPos pos) {
        int walls = 0;
        // Each direction counts at most once: the break stops at the first full block found 1 to 4
        // steps out, at the same level or one block up.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            for (int step = 1; step <= 4; step++) {
                BlockPos at = pos.relative(side, step);
                if (level.getBlockState(at).isCollisionShapeFullBlock(level, at)
                        || level.getBlockState(at.above()).isCollisionShapeFullBlock(level, at.above())) {
                    walls++;
                    break;
                }
            }
        }
        // A corridor walled only to the east and west counts 2, which is not enough; a dead end
        // walled on three sides counts 3.
        return walls >= 3;
    }

    /** Above y 120 or where it is cold enough to snow, without any insulation. */
    static boolean cold(ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        // Height over 120 is enough on its own; otherwise the biome must be cold enough to snow at
        // that exact position.
        boolean cold = pos.getY() > 120 || player.level().getBiome(pos).value().coldEnoughToSnow(pos);
        // Any insulation above zero cancels the cold.
        return cold && Survival.insulation(player) == 0;
    }
}
