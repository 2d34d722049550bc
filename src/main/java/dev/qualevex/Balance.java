/*
 * Declares every gameplay tuning value as an entry of one NeoForge common config spec and exposes
 * each value through a static getter. Static initializers run top to bottom, so the push and pop
 * blocks between the field declarations decide which TOML section each key lands in, and the spec
 * is built only after all of them. register hands the spec to the mod container and subscribes
 * loaded. loaded compares the stored configVersion with CURRENT; when the stored one is lower, it
 * resets every other entry to its default, stamps the new version and saves. Getters read through
 * b, i and d, which return the declared default while the config is not loaded yet.
 */
package dev.qualevex;

import java.lang.reflect.Field;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every number that shapes play, in one place, registered as a common config.
 *
 * Reading from here is fine anywhere, but before the config loads the spec's
 * values do not exist yet - every getter therefore falls back to its declared
 * default rather than throwing.
 */
public final class Balance {

    private Balance() {}

    /**
     * Shared by every static initializer below. Each define call appends to whatever section was
     * last pushed, so moving a field past a push or pop block moves its key into another section
     * of the file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** Bumped when the tuning changes. A config stamped older than this is
     *  reverted to the new defaults on load. Edit the file freely after
     *  resetting: it is only wiped again when this number goes up. */
    private static final int CURRENT = 3;
    /**
     * Defaults to 0, so a freshly generated file is always older than CURRENT. On its first load,
     * loaded resets the values, which are already at their defaults, and writes 3 here. After that
     * the file's own edits survive.
     */
    private static final ModConfigSpec.IntValue VERSION = BUILDER
            .comment("Tuning version. Leave this alone: when it is older than the mod's, every value is reset to the new defaults once.")
            .defineInRange("configVersion", 0, 0, 1000);

    // ---------- survival ----------

    static {
        // Static blocks and field initializers run in textual order, so every key defined from
        // here to the matching pop is stored under the survival section.
        BUILDER.push("survival");
    }

    private static final ModConfigSpec.IntValue HEARTS = BUILDER
            .comment("Hearts a Survival player starts with.")
            .defineInRange("startingHearts", 3, 1, 10);

    private static final ModConfigSpec.IntValue EXPOSURE_WARN = BUILDER
            .comment("Seconds outside at night or in rain before hunger and fatigue start.")
            .defineInRange("exposureGraceSeconds", 12, 5, 600);

    private static final ModConfigSpec.IntValue EXPOSURE_HURT = BUILDER
            .comment("Seconds of exposure before freezing damage starts.")
            .defineInRange("exposureDamageSeconds", 40, 10, 1200);

    private static final ModConfigSpec.BooleanValue HIDE_COORDS = BUILDER
            .comment("3.2: world coordinates are never shown (reduced debug info).")
            .define("hideCoordinates", true);

    /**
     * The ranges alone let this minimum exceed spawnScatterMax. The getter for the maximum handles
     * that case rather than the spec.
     */
    private static final ModConfigSpec.IntValue SCATTER_MIN = BUILDER
            .comment("3.2: nearest a bedless spawn or respawn lands to world spawn.")
            .defineInRange("spawnScatterMin", 500, 0, 100000);

    private static final ModConfigSpec.IntValue SCATTER_MAX = BUILDER
            .comment("3.2: farthest a bedless spawn or respawn lands from world spawn.")
            .defineInRange("spawnScatterMax", 2000, 0, 100000);

    private static final ModConfigSpec.IntValue BLOOD_MOON = BUILDER
            .comment("3.2 TOP G HOUR: every Nth night is a blood moon.")
            .defineInRange("bloodMoonInterval", 7, 2, 100);

    private static final ModConfigSpec.DoubleValue NIGHT_LIGHT = BUILDER
            .comment("3.2 Darker Nights: how much moonlight is left (0 = none, 1 = vanilla).")
            .defineInRange("nightBrightness", 0.15, 0.0, 1.0);

    /**
     * Read by hungerShanks and doubled by foodCap, so the allowed 3 to 10 shanks give a food cap
     * of 6 to 20 points.
     */
    private static final ModConfigSpec.IntValue HUNGER = BUILDER
            .comment("3.2.1 Short Rations: hunger shanks on the bar (vanilla is 10). "
                    + "Each shank is 2 food points, so 5 caps food at 10.")
            .defineInRange("hungerShanks", 5, 3, 10);

    private static final ModConfigSpec.BooleanValue THIRST = BUILDER
            .comment("3.2 Thirst: a 5-droplet thirst bar above hunger.")
            .define("thirstEnabled", true);

    private static final ModConfigSpec.DoubleValue SPOIL = BUILDER
            .comment("3.2 Food Spoils: multiplier for how long food stays fresh (higher = longer).")
            .defineInRange("spoilMultiplier", 1.0, 0.1, 100.0);

    private static final ModConfigSpec.DoubleValue TORCH = BUILDER
            .comment("3.2 Torches Burn Out: real minutes a placed torch burns.")
            .defineInRange("torchMinutes", 40.0, 1.0, 100000.0);

    private static final ModConfigSpec.BooleanValue AGES = BUILDER
            .comment("3.2 Ages ladder: crafting, fabrication and contracts above your Age are locked.")
            .define("agesEnabled", true);

    private static final ModConfigSpec.BooleanValue NO_HEAL_EXPOSED = BUILDER
            .comment("Once exposure sets in you cannot heal until you reach a roof or a campfire.")
            .define("exposureBlocksHealing", true);

    private static final ModConfigSpec.IntValue FREEZE_INTERVAL = BUILDER
            .comment("Seconds between freezing hits once exposure damage starts.")
            .defineInRange("freezeIntervalSeconds", 6, 1, 60);

    private static final ModConfigSpec.DoubleValue LOAD_HUNGER = BUILDER
            .comment("Food exhaustion per second for each point of gear Load above the free load.")
            .defineInRange("loadExhaustion", 0.01, 0.0, 1.0);

    private static final ModConfigSpec.DoubleValue DEATH_XP = BUILDER
            .comment("Fraction of Lab XP lost on death. Never drops you below your current Lab level.")
            .defineInRange("deathXpLoss", 0.10, 0.0, 1.0);

    private static final ModConfigSpec.DoubleValue DEATH_WEAR = BUILDER
            .comment("Fraction of max durability every carried tool and armor piece loses on death.")
            .defineInRange("deathGearWear", 0.15, 0.0, 1.0);

    /**
     * The range is on the 20-point scale, not on foodCap, and respawnFood returns the raw value.
     * With 5 shanks the cap is 10, so any scaling to the shorter bar is left to the caller.
     */
    private static final ModConfigSpec.IntValue RESPAWN_FOOD = BUILDER
            .comment("Food level you respawn with, on a vanilla 20-point bar "
                    + "(scaled to hungerShanks: 8 is 2 of 5 shanks).")
            .defineInRange("respawnFood", 8, 1, 20);

    private static final ModConfigSpec.IntValue RESPAWN_SICK = BUILDER
            .comment("Seconds of Weakness and Mining Fatigue after respawning.")
            .defineInRange("respawnSicknessSeconds", 90, 0, 1200);

    private static final ModConfigSpec.DoubleValue BLEED_CHANCE = BUILDER
            .comment("Chance that a hit from a blade, arrow, trident or zombie starts Bleeding.")
            .defineInRange("bleedChance", 0.25, 0.0, 1.0);

    private static final ModConfigSpec.IntValue BLEED_SECONDS = BUILDER
            .comment("Seconds of Bleeding added per wound (1 damage every 3 s, stacks up to 60 s).")
            .defineInRange("bleedSeconds", 12, 1, 60);

    private static final ModConfigSpec.IntValue FRACTURE_HEARTS = BUILDER
            .comment("Fall damage in hearts (before armor) that causes a Fracture.")
            .defineInRange("fractureFallHearts", 4, 1, 20);

    private static final ModConfigSpec.IntValue FRACTURE_MINUTES = BUILDER
            .comment("Minutes a Fracture lasts without a Splint.")
            .defineInRange("fractureMinutes", 10, 1, 120);

    static { BUILDER.pop(); }

    // ---------- tools ----------

    static { BUILDER.push("tools"); }

    /**
     * A break-speed multiplier, so the 0.25 default makes breaking such blocks by hand take four
     * times as long. The 0.05 floor keeps the speed from reaching zero.
     */
    private static final ModConfigSpec.DoubleValue HAND_SLOW = BUILDER
            .comment("Break-speed multiplier for blocks that can be worked by hand but have a better tool.")
            .defineInRange("handSpeedFactor", 0.25, 0.05, 1.0);

    private static final ModConfigSpec.DoubleValue LEAF_STICKS = BUILDER
            .comment("Extra chance that leaves broken by hand drop a stick (Knife doubles it).")
            .defineInRange("leafStickChance", 0.10, 0.0, 1.0);

    private static final ModConfigSpec.DoubleValue GRAVEL_FLINT = BUILDER
            .comment("Extra chance that gravel drops flint (Mattock adds half again).")
            .defineInRange("gravelFlintChance", 0.12, 0.0, 1.0);

    private static final ModConfigSpec.DoubleValue WEIGHT = BUILDER
            .comment("Movement penalty per point of carried gear weight above the free load.")
            .defineInRange("weightPenaltyPerPoint", 0.01, 0.0, 0.05);

    private static final ModConfigSpec.IntValue FREE_LOAD = BUILDER
            .comment("Gear weight that carries no movement penalty.")
            .defineInRange("freeLoad", 4, 0, 60);

    private static final ModConfigSpec.DoubleValue REPAIR = BUILDER
            .comment("Fraction of max durability restored by one repair.")
            .defineInRange("repairFraction", 0.30, 0.05, 1.0);

    private static final ModConfigSpec.DoubleValue FATIGUE = BUILDER
            .comment("Fraction of max durability lost permanently per repair.")
            .defineInRange("repairFatigue", 0.06, 0.0, 0.5);

    private static final ModConfigSpec.IntValue RUST = BUILDER
            .comment("Minutes in rain or water before carried iron and copper gear gains a rust stage (max 3).")
            .defineInRange("rustMinutes", 10, 1, 600);

    static { BUILDER.pop(); }

    // ---------- machines ----------

    static { BUILDER.push("machines"); }

    private static final ModConfigSpec.IntValue DYNAMO = BUILDER
            .comment("FE per tick a burning Carbon Dynamo generates.")
            .defineInRange("dynamoOutput", 72, 8, 4096);

    /**
     * At the default 5, wear goes from 0 to 100 in 20 batches. Because overheatWear defaults to
     * 15, one overheat costs as much wear as three batches.
     */
    private static final ModConfigSpec.IntValue WEAR = BUILDER
            .comment("Wear added per finished batch. Machines jam at 100 until serviced with a Wrench.")
            .defineInRange("wearPerBatch", 5, 0, 100);

    private static final ModConfigSpec.DoubleValue HEAT = BUILDER
            .comment("Multiplier for heat gained while running.")
            .defineInRange("heatMultiplier", 1.25, 0.0, 10.0);

    private static final ModConfigSpec.DoubleValue WASTE = BUILDER
            .comment("Multiplier for byproduct chances.")
            .defineInRange("wasteMultiplier", 1.35, 0.0, 4.0);

    private static final ModConfigSpec.IntValue MELTDOWN = BUILDER
            .comment("Wear added when a machine hits 100% heat. "
                    + "The batch in progress is also lost with one feedstock item.")
            .defineInRange("overheatWear", 15, 0, 100);

    static { BUILDER.pop(); }

    // ---------- abilities ----------

    static { BUILDER.push("abilities"); }

    private static final ModConfigSpec.IntValue FLIGHT = BUILDER
            .comment("Base Flux Flight seconds per cell.")
            .defineInRange("flightSeconds", 30, 5, 600);

    private static final ModConfigSpec.DoubleValue FLIGHT_HUNGER = BUILDER
            .comment("Food exhaustion per tick while flying with the harness.")
            .defineInRange("flightExhaustion", 0.05, 0.0, 1.0);

    private static final ModConfigSpec.IntValue COMEDOWN = BUILDER
            .comment("Seconds of comedown after the Apex Implant.")
            .defineInRange("apexComedownSeconds", 480, 0, 3600);

    static { BUILDER.pop(); }

    // ---------- progression ----------

    static { BUILDER.push("progression"); }

    private static final ModConfigSpec.DoubleValue XP = BUILDER
            .comment("Multiplier for Lab XP from discoveries and assemblies.")
            .defineInRange("xpMultiplier", 0.8, 0.0, 20.0);

    static { BUILDER.pop(); }

    /**
     * Built after the last pop, so it holds every key defined above. This same instance is
     * registered in register and compared by identity in loaded.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Registers SPEC as a common config, then hooks loaded onto the container's event bus so the
     * version check runs when the file is read. With no event bus the config is still registered,
     * but the migration never runs.
     */
    static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
        if (container.getEventBus() != null) {
            container.getEventBus().addListener(Balance::loaded);
        }
    }

    /** Forced migration: an older stamped tuning resets to the new defaults. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void loaded(ModConfigEvent.Loading event) {
        // Loading fires for each config of the mod, so the identity check ignores other specs. A
        // stored version at or above CURRENT means the file was already migrated and its values
        // are left alone. For example, a stored 2 against CURRENT 3 goes on to the reset, while a
        // stored 3 returns here.
        if (event.getConfig().getSpec() != SPEC || VERSION.getAsInt() >= CURRENT) return;
        // Reflection picks up every IntValue, DoubleValue and BooleanValue field, since each
        // extends ConfigValue, so a newly added setting is reset with no extra code. BUILDER, SPEC
        // and CURRENT have other types and are skipped.
        for (Field field : Balance.class.getDeclaredFields()) {
            // VERSION is matched by field name and stamped separately below, so renaming that
            // field means changing this string too.
            if (ModConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())
                    && !field.getName().equals("VERSION")) {
                try {
                    // Static fields are read with a null receiver. Balance is reading its own
                    // private fields, so the access check passes and the catch only wraps the
                    // checked exception.
                    reset((ModConfigSpec.ConfigValue<?>) field.get(null));
                } catch (IllegalAccessException impossible) {
                    throw new IllegalStateException(impossible);
                }
            }
        }
        // The stamp is written after the loop so it is not caught up in the reset. save then
        // writes both the reset values and the stamp to disk, so the next load sees CURRENT and
        // skips the reset.
        VERSION.set(CURRENT);
        SPEC.save();
    }

    /**
     * Binding the wildcard to T lets set accept the value's own default without an unchecked cast
     * at the call site.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    // Safe accessors: config values throw if read before loading.

    private static boolean b(ModConfigSpec.BooleanValue v) {
        // Before the config is loaded, reading the value throws IllegalStateException, and the
        // catch returns the default declared in the spec instead, for example true for
        // thirstEnabled. Once the config is loaded, the file's value is returned.
        try { return v.getAsBoolean(); } catch (IllegalStateException early) { return v.getDefault(); }
    }

    private static int i(ModConfigSpec.IntValue v) {
        // Same fallback for integers, so before loading startingHearts returns 3 and dynamoOutput
        // returns 72.
        try { return v.getAsInt(); } catch (IllegalStateException early) { return v.getDefault(); }
    }

    private static double d(ModConfigSpec.DoubleValue v) {
        // Same fallback for doubles, so before loading nightBrightness returns 0.15 and
        // heatMultiplier returns 1.25.
        try { return v.getAsDouble(); } catch (IllegalStateException early) { return v.getDefault(); }
    }

    /**
     * Bounded by the spec to 1 to 10 hearts. The value is returned as hearts, and any conversion
     * to health points happens in the caller.
     */
    public static int startingHearts() {
        return i(HEARTS);
    }

    public static int exposureGrace() {
        return i(EXPOSURE_WARN);
    }

    public static int exposureDamage() {
        return i(EXPOSURE_HURT);
    }

    public static boolean exposureBlocksHealing() {
        return b(NO_HEAL_EXPOSED);
    }

    public static int freezeInterval() {
        return i(FREEZE_INTERVAL);
    }

    /**
     * A per-second rate tied to freeLoad by its description, but the subtraction of freeLoad from
     * the carried Load is left to callers, as it is for weightPenalty.
     */
    public static double loadExhaustion() {
        return d(LOAD_HUNGER);
    }

    public static double deathXpLoss() {
        return d(DEATH_XP);
    }

    public static double deathGearWear() {
        return d(DEATH_WEAR);
    }

    public static int respawnFood() {
        return i(RESPAWN_FOOD);
    }

    public static int respawnSickness() {
        return i(RESPAWN_SICK);
    }

    public static int overheatWear() {
        return i(MELTDOWN);
    }

    public static double bleedChance() {
        return d(BLEED_CHANCE);
    }

    public static int bleedSeconds() {
        return i(BLEED_SECONDS);
    }

    public static int fractureHearts() {
        return i(FRACTURE_HEARTS);
    }

    public static int fractureMinutes() {
        return i(FRACTURE_MINUTES);
    }

    public static int rustMinutes() {
        return i(RUST);
    }

    public static double handSpeed() {
        return d(HAND_SLOW);
    }

    public static double leafSticks() {
        return d(LEAF_STICKS);
    }

    public static double gravelFlint() {
        return d(GRAVEL_FLINT);
    }

    public static double weightPenalty() {
        return d(WEIGHT);
    }

    public static int freeLoad() {
        return i(FREE_LOAD);
    }

    public static double repairFraction() {
        return d(REPAIR);
    }

    public static double repairFatigue() {
        return d(FATIGUE);
    }

    public static int dynamoOutput() {
        return i(DYNAMO);
    }

    public static int wearPerBatch() {
        return i(WEAR);
    }

    public static double heatMultiplier() {
        return d(HEAT);
    }

    public static double wasteMultiplier() {
        return d(WASTE);
    }

    public static int flightSeconds() {
        return i(FLIGHT);
    }

    /**
     * Per tick, unlike loadExhaustion, which is per second. Callers must apply the two at
     * different rates.
     */
    public static double flightExhaustion() {
        return d(FLIGHT_HUNGER);
    }

    public static int comedownSeconds() {
        return i(COMEDOWN);
    }

    public static double xpMultiplier() {
        return d(XP);
    }

    /**
     * Derived rather than stored, so it always tracks hungerShanks. The default 5 shanks give 10
     * food points, and the maximum of 10 gives the vanilla 20.
     */
    public static int foodCap() {
        return 2 * hungerShanks();
    }

    public static int bloodMoonInterval() {
        return i(BLOOD_MOON);
    }

    public static double nightBrightness() {
        return d(NIGHT_LIGHT);
    }

    public static boolean hideCoordinates() {
        return b(HIDE_COORDS);
    }

    public static int spawnScatterMin() {
        return i(SCATTER_MIN);
    }

    /**
     * Never returns less than spawnScatterMin, so callers always get a non-empty range. A minimum
     * of 3000 with a maximum of 2000 yields 3000 for both, while the defaults of 500 and 2000
     * yield 2000 here.
     */
    public static int spawnScatterMax() {
        return Math.max(i(SCATTER_MIN), i(SCATTER_MAX));
    }

    public static int hungerShanks() {
        return i(HUNGER);
    }

    public static boolean thirstEnabled() {
        return b(THIRST);
    }

    public static double spoilMultiplier() {
        return d(SPOIL);
    }

    /**
     * Returned in real minutes as a double. Converting to ticks or milliseconds is left to the
     * caller.
     */
    public static double torchMinutes() {
        return d(TORCH);
    }

    /**
     * Like every getter, nothing is cached in this class. Each call goes back to the config value,
     * and the fallback applies only while that value cannot be read.
     */
    public static boolean agesEnabled() {
        return b(AGES);
    }
}
