/*
 * Tracks each player's rank on a twelve-step Age ladder and uses it to gate contracts, items and
 * blueprints. The static block builds each Age's Rite from contract steps, matched by title in
 * LabProgress.QUESTS, and counter steps read from player data; it also records which Age owns each
 * contract and fills the hand-authored item Ages. Item Ages for a level are worked out once per
 * recipe manager by relaxing costs over the recipe graph, then cached. A per-player tick either
 * places a player who has no stored Age or moves them up once their current Rite is complete,
 * while event listeners count smelted output and add a MATRIX prefix to names.
 */
package dev.qualevex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The Age ladder.
 *
 * Every Age has a Rite: a list of steps, each a label, a number it counts to,
 * and optionally the Contract that completes it. Finishing every step of the
 * current Rite advances the player to the next Age.
 *
 * Items have Ages too: some are authored by hand as seeds, the rest are
 * derived from the recipe graph as the smallest Age from which they can be made.
 */
public final class Ages {
    /**
     * Ordinals are the ranks: the stored "age" int, lock checks and derived item costs all compare
     * ordinal positions, so reordering or inserting constants changes every saved player's rank.
     */
    public enum Age {
        CAVEMAN("Caveman"),
        STONE("Stone"),
        LIGHT("Light"),
        COPPER("Copper"),
        IRON("Iron"),
        SMITHING("Smithing"),
        POWER("Power"),
        CHEMICAL("Chemical"),
        BIO("Bio"),
        ALLOY("Alloy"),
        APEX("Apex"),
        MATRIX("Matrix");

        public final String label;

        Age(String label) {
            this.label = label;
        }

        public String title() {
            return label + " Age";
        }

        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }

        public boolean last() {
            return this == MATRIX;
        }

        /**
         * MATRIX returns itself, so calling next on the top rank never goes past the end of the
         * array.
         */
        public Age next() {
            return last() ? this : values()[ordinal() + 1];
        }

        /**
         * Clamps out-of-range values, so a negative or corrupt stored value becomes CAVEMAN and
         * anything above 11 becomes MATRIX.
         */
        public static Age of(int value) {
            return values()[Mth.clamp(value, 0, values().length - 1)];
        }
    }

    /**
     * One step of a Rite. A live step reads its progress from the player's
     * data; a step that is not live always counts as complete.
     */
    public record Step(String label, ToIntFunction<CompoundTag> value, int target, int quest, boolean live) {
        /**
         * Progress is capped at the target, so a step shows 4/4 and not 7/4 when the counter has
         * run past it. A step that is not live skips the data entirely and reports its full
         * target.
         */
        public int progress(CompoundTag data) {
            return live ? Math.min(target, value.applyAsInt(data)) : target;
        }

        public boolean done(CompoundTag data) {
            return progress(data) >= target;
        }
    }

    /**
     * Filled only by rite(). The static block calls it for all twelve Ages, with MATRIX given an
     * empty list, so get() on this map never returns null in tick or place.
     */
    public static final Map<Age, List<Step>> RITES = new EnumMap<>(Age.class);

    /**
     * Maps a contract id to the Age whose Rite lists it. If one id appeared in two rites, the
     * later rite() call would overwrite the first.
     */
    private static final Map<Integer, Age> QUEST_AGE = new HashMap<>();

    /**
     * Only contract steps carry a quest id of zero or more. Counter steps use -1 and are not
     * registered here.
     */
    private static void rite(Age age, Step... steps) {
        RITES.put(age, List.of(steps));
        for (Step step : steps)
            if (step.quest() >= 0)
                QUEST_AGE.put(step.quest(), age);
    }

    /**
     * Walks the contract list in order and takes the first title that ends with a space followed
     * by the name, so "STONE AGE" cannot match a title ending in "XSTONE AGE". The label collapses
     * runs of whitespace to single spaces. The step counts 0 or 1, depending on whether
     * LabData.has reports the id under "quests".
     */
    private static Step quest(String name) {
        for (int id = 0; id < LabProgress.QUESTS.size(); id++) {
            String title = LabProgress.QUESTS.get(id).title();
            if (title.endsWith(" " + name)) {
                final int q = id;
                return new Step("Contract " + title.replaceAll("\\s+", " "),
                        data -> LabData.has(data, "quests", q) ? 1 : 0, 1, id, true);
            }
        }
        // Throwing here aborts class initialisation, so a misspelt contract name stops the whole
        // class from loading.
        throw new IllegalArgumentException("No contract named " + name);
    }

    /**
     * The counter is read straight from the data under the given key, and its quest id of -1 keeps
     * it out of QUEST_AGE and out of placement.
     */
    private static Step count(String label, String key, int target, boolean live) {
        return new Step(label, data -> data.getInt(key), target, -1, live);
    }

    static {
        rite(Age.CAVEMAN,
                quest("FIELD BOOT"),
                count("Start a fire with a Bow Drill", "bow_drill_fires", 1, true),
                count("Sleep a night on a Straw Bedroll", "bedroll_nights", 1, true));
        rite(Age.STONE,
                quest("SKIN AND SINEW"), quest("SEED BANK"), quest("STONE AGE"),
                count("Dig out 4 Tree Stumps", "stumps_dug", 4, true));
        rite(Age.LIGHT,
                quest("BASE CAMP"),
                count("Make 16 Charcoal", "charcoal_made", 16, true),
                count("Sleep in a Hide Bed in a sealed room", "hide_bed_nights", 1, true),
                count("Smoke 8 food in a Smoker", "smoked_food", 8, true));
        rite(Age.COPPER,
                count("Smelt 16 copper ingots", "copper_smelted", 16, true),
                count("Fabricate a copper Pickaxe", "copper_pickaxes", 1, true),
                count("Make a Copper Pot", "copper_pots", 1, true),
                count("Make a Copper Lantern", "copper_lanterns", 1, true));
        rite(Age.IRON,
                quest("FURNACE CULTURE"),
                count("Hammer 8 Bloomery ingots", "bloomery_ingots", 8, true),
                count("Crush 32 Ore Chunks", "ore_crushed", 32, true));
        // noteAssembly sets one bit per tool blueprint ordinal in "mk2_types", so bitCount gives
        // the number of distinct types. For example, bits 0b10110 count as 3, and making the same
        // tool twice adds nothing.
        rite(Age.SMITHING, // live: tool types fabricated at a Mk.2 Fabricator, one bit each
                quest("TOOL AND DIE"),
                new Step("Fabricate 5 tool types at a Mk.2 Fabricator",
                        d -> Integer.bitCount(d.getInt("mk2_types")), 5, -1, true));
        rite(Age.POWER, quest("POWER BUS"), quest("ARC FURNACE"), quest("GREENHOUSE"), quest("CLOSED CARBON LOOP"),
                quest("LINE MAINTENANCE"), quest("GRID DISCIPLINE"));
        rite(Age.CHEMICAL, quest("ANALOG SIGNAL"), quest("WET LAB"), quest("WASTE NOT"), quest("CELL DIVISION"),
                quest("SPECIMEN BANK"), quest("QUARTERMASTER"));
        rite(Age.BIO, quest("BIOCOMPUTE"), quest("THERMAL CEILING"), quest("CLOSED LOOP"), quest("MORPH LAB"));
        rite(Age.ALLOY, quest("ALLOY ENGINE"), quest("SALVAGE RIGHTS"), quest("FLIGHT CERT"),
                quest("POLARITY PLANT"));
        rite(Age.APEX, quest("EXOTIC MATTER"), quest("APEX COMMISSION"), quest("BLACK LABEL"));
        // MATRIX has no steps. tick stops at the last Age before reading its Rite, and place finds
        // no contract steps in it, so the empty list is never evaluated. The loop that follows
        // fails class loading if any contract id was left out of every Rite.
        rite(Age.MATRIX);
        // Every contract must belong to some Age.
        for (int id = 0; id < LabProgress.QUESTS.size(); id++)
            if (!QUEST_AGE.containsKey(id))
                throw new IllegalStateException("Contract has no Age: " + LabProgress.QUESTS.get(id).title());

        // SEEDS and TABLES are final fields declared further down without initialisers, so the
        // static block must assign them. SEEDS has to exist before the first seed() call below.
        SEEDS = new HashMap<>();
        seed(Age.CAVEMAN, "minecraft:campfire", "minecraft:soul_campfire");
        seed(Age.STONE, "minecraft:cobblestone", "minecraft:stone", "minecraft:cobbled_deepslate",
                "minecraft:deepslate", "minecraft:blackstone", "minecraft:andesite", "minecraft:diorite",
                "minecraft:granite", "minecraft:tuff");
        seed(Age.LIGHT, "minecraft:torch", "minecraft:soul_torch", "minecraft:furnace", "minecraft:smoker",
                "minecraft:charcoal", "minecraft:coal");
        seed(Age.COPPER, "minecraft:copper_ingot");
        seed(Age.IRON, "minecraft:iron_ingot", "minecraft:iron_nugget", "minecraft:gold_ingot",
                "minecraft:gold_nugget", "minecraft:diamond", "minecraft:emerald", "minecraft:lapis_lazuli",
                "minecraft:redstone", "minecraft:amethyst_shard", "minecraft:obsidian",
                "minecraft:prismarine_shard", "minecraft:prismarine_crystals", "minecraft:lantern",
                "minecraft:soul_lantern");
        // Ids without a colon are given the mod's own namespace by seed(), so these become that
        // namespace's machine_frame and copper_coil.
        seed(Age.SMITHING, "machine_frame", "copper_coil");
        seed(Age.POWER, "dynamo", "crucible", "hydroponic_bed", "capacitor_bank", "power_conduit", "carbon_plate");
        seed(Age.CHEMICAL, "fractionator", "culture_vat", "latex_resin", "polymer_membrane", "flux_cell",
                "heart_capsule");
        seed(Age.BIO, "reactor", "regulator", "heat_sink", "chiral_catalyst", "minecraft:quartz");
        seed(Age.APEX, "minecraft:netherite_ingot", "apex_core");

        // Weak keys drop a recipe manager's table once the manager itself is no longer referenced.
        // The synchronized wrapper serialises computeIfAbsent, so derive runs while the map's lock
        // is held.
        TABLES = Collections.synchronizedMap(new WeakHashMap<>());
    }

    /** The Age whose Rite contains the contract. */
    public static Age questAge(int id) {
        // An unknown id falls back to CAVEMAN, the lowest rank, so questLocked can never lock it.
        return QUEST_AGE.getOrDefault(id, Age.CAVEMAN);
    }

    public static boolean questLocked(Player player, int id) {
        return locked(player, questAge(id));
    }

    // Item Ages authored by hand. Keys are item registry ids; a key without a
    // namespace means one of ours.
    private static final Map<String, Age> SEEDS;

    /**
     * A repeated id across seed calls keeps the Age from the later call.
     */
    private static void seed(Age rank, String... items) {
        for (String id : items)
            SEEDS.put(id.contains(":") ? id : "andrew_tate_meter:" + id, rank);
    }

    /**
     * The authored Age of an item, or null if it is left to derivation. Seeded
     * ids come first, then beds are IRON, and stone tool or crafting materials
     * are STONE.
     */
    private static Age seeded(Item item) {
        // Exact registry ids win over the tag rules. A bed listed in SEEDS would keep its listed
        // Age rather than IRON.
        Age explicit = SEEDS.get(BuiltInRegistries.ITEM.getKey(item).toString());
        if (explicit != null)
            return explicit;
        if (item.builtInRegistryHolder().is(ItemTags.BEDS))
            return Age.IRON;
        if (item.builtInRegistryHolder().is(ItemTags.STONE_TOOL_MATERIALS)
                || item.builtInRegistryHolder().is(ItemTags.STONE_CRAFTING_MATERIALS))
            return Age.STONE;
        return null;
    }

    // Derived item Ages, built lazily once per recipe manager.
    private static final Map<RecipeManager, Map<Item, Age>> TABLES;

    /** The smallest Age from which the item is creatable. */
    public static Age itemAge(Level level, Item item) {
        // Without a level there is no recipe graph, so only authored Ages apply and everything
        // else counts as CAVEMAN.
        if (level == null) {
            Age authored = seeded(item);
            return authored == null ? Age.CAVEMAN : authored;
        }
        // Items missing from the derived table, meaning neither seeded nor reachable through a
        // counted recipe, default to CAVEMAN.
        return TABLES.computeIfAbsent(level.getRecipeManager(), m -> derive(level, m))
                .getOrDefault(item, Age.CAVEMAN);
    }

    public static Age itemAge(Level level, ItemStack stack) {
        return itemAge(level, stack.getItem());
    }

    /**
     * Collects every counted recipe with an Age floor set by its recipe type. It then lowers each
     * result's best cost until a pass changes nothing, and finally converts the costs to Ages.
     */
    private static Map<Item, Age> derive(Level level, RecipeManager manager) {
        record Made(Item result, List<Ingredient> ingredients, Age floor) {
        }
        List<Made> made = new ArrayList<>();
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            Recipe<?> recipe = holder.value();
            Age floor;
            // The floor is the least Age a workstation type needs. Recipe types not named here are
            // skipped entirely, so their outputs get no cost through them.
            if (recipe.getType() == RecipeType.CRAFTING || recipe.getType() == RecipeType.CAMPFIRE_COOKING)
                floor = Age.CAVEMAN;
            else if (recipe.getType() == RecipeType.SMELTING || recipe.getType() == RecipeType.SMOKING)
                floor = Age.LIGHT;
            else if (recipe.getType() == RecipeType.BLASTING
                    || recipe.getType() == RecipeType.STONECUTTING
                    || recipe.getType() == RecipeType.SMITHING)
                floor = Age.IRON;
            else
                continue;
            ItemStack result;
            // A recipe whose result lookup throws is skipped rather than aborting the whole table.
            try {
                result = recipe.getResultItem(level.registryAccess());
            } catch (RuntimeException ignored) {
                continue;
            }
            if (result.isEmpty())
                continue;
            // Empty ingredients are filtered out because an ingredient with no options would leave
            // cheapest at MAX_VALUE and shut the recipe out of every pass.
            made.add(new Made(result.getItem(),
                    recipe.getIngredients().stream().filter(ingredient -> !ingredient.isEmpty()).toList(), floor));
        }

        // Holds the lowest ordinal found so far for each produced item. Identity maps are enough
        // here because items are compared by reference.
        Map<Item, Integer> best = new IdentityHashMap<>();
        // An unseeded item that no counted recipe produces is treated as a raw material of rank 0.
        Set<Item> produced = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Made recipe : made)
            produced.add(recipe.result());
        boolean changed = true;
        // relax costs until nothing changes, for at most 32 passes
        for (int round = 0; changed && round < 32; round++) {
            changed = false;
            for (Made recipe : made) {
                // An authored result keeps its seeded Age, so recipes never override it.
                if (seeded(recipe.result()) != null)
                    continue; // authored stages are never displaced by the graph
                int cost = recipe.floor().ordinal();
                for (Ingredient ingredient : recipe.ingredients()) {
                    int cheapest = Integer.MAX_VALUE;
                    // An ingredient costs its cheapest alternative. A produced item that has no
                    // cost yet counts as MAX_VALUE, which defers the recipe to a later pass.
                    for (ItemStack option : ingredient.getItems()) {
                        Item item = option.getItem();
                        Age authored = seeded(item);
                        int known = authored != null ? authored.ordinal()
                                : !produced.contains(item) ? 0
                                : best.getOrDefault(item, Integer.MAX_VALUE);
                        cheapest = Math.min(cheapest, known);
                    }
                    if (cheapest == Integer.MAX_VALUE) {
                        cost = Integer.MAX_VALUE;
                        break;
                    }
                    // A recipe costs the highest of its floor and its ingredient costs. For
                    // example, smelting (LIGHT, 2) an iron ingot (IRON, 4) costs 4, which is IRON.
                    // Crafting (0) from cobblestone (STONE, 1) and an unproduced raw item (0)
                    // costs 1, which is STONE.
                    cost = Math.max(cost, cheapest);
                }
                if (cost == Integer.MAX_VALUE)
                    continue;
                Integer current = best.get(recipe.result());
                // When several recipes make the same item, the lowest cost wins.
                if (current == null || cost < current) {
                    best.put(recipe.result(), cost);
                    changed = true;
                }
            }
        }

        Map<Item, Age> ages = new IdentityHashMap<>();
        // The table holds only seeded items and items that received a cost, and itemAge maps
        // everything else to CAVEMAN.
        for (Item item : BuiltInRegistries.ITEM) {
            Age authored = seeded(item);
            if (authored != null)
                ages.put(item, authored);
            else if (best.containsKey(item))
                ages.put(item, Age.of(best.get(item)));
        }
        return ages;
    }

    /** The Age of the item a material is made from. */
    public static Age materialAge(Level level, Fabrication.Material material) {
        return itemAge(level, Chemistry.item(material.id));
    }

    /** The Age a blueprint belongs to; unlisted blueprints are CAVEMAN. */
    public static Age blueprintAge(Fabrication.Blueprint pattern) {
        // Only the blueprints named here are gated. Every other blueprint, including any added
        // later, is open from CAVEMAN.
        return switch (pattern) {
            case HOE, PICKAXE, SWORD, SAW -> Age.STONE;
            case WRENCH -> Age.SMITHING;
            case BLASTER -> Age.BIO;
            case BLINK, ANCHOR, HARNESS -> Age.ALLOY;
            case IMPLANT -> Age.APEX;
            default -> Age.CAVEMAN;
        };
    }

    // events --------------------------------------------------------------------

    static void register(IEventBus bus) {
        bus.addListener(Ages::tabName);
        bus.addListener(Ages::displayName);
        bus.addListener(Ages::smelted);
    }

    /** Smoked food, charcoal and copper ingots, counted as they are taken out. */
    private static void smelted(PlayerEvent.ItemSmeltedEvent event) {
        // Client-side firings are ignored, so counters change only on the server player.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        ItemStack stack = event.getSmelting();
        int count = stack.getCount();
        // Smoked food is judged by the open menu, not the item, so anything taken from a smoker
        // counts, including charcoal. Charcoal and copper ingots count from any furnace type, and
        // the whole stack size is added each time.
        if (player.containerMenu instanceof SmokerMenu)
            LabData.count(player, "smoked_food", count);
        if (stack.is(Items.CHARCOAL))
            LabData.count(player, "charcoal_made", count);
        if (stack.is(Items.COPPER_INGOT))
            LabData.count(player, "copper_smelted", count);
    }

    /** A Fabricator made a tool: note copper pickaxes and tool types made at tier 2 or higher. */
    static void noteAssembly(ServerPlayer player, ItemStack output, int tier) {
        Fabrication.Blueprint pattern = Fabrication.pattern(output);
        if (pattern == null || pattern.kind != Fabrication.Kind.TOOL)
            return;
        int[] parts = Fabrication.parts(output);
        // The first part is treated as the head. A negative entry or an empty parts array means no
        // copper head, so no pickaxe is counted.
        boolean copperHead = parts.length > 0 && parts[0] >= 0
                && Fabrication.Material.at(parts[0]) == Fabrication.Material.COPPER;
        LabData.edit(player, data -> {
            if (pattern == Fabrication.Blueprint.PICKAXE && copperHead)
                data.putInt("copper_pickaxes", data.getInt("copper_pickaxes") + 1);
            if (tier >= 2)
                data.putInt("mk2_types", data.getInt("mk2_types") | 1 << pattern.ordinal());
        });
    }

    // rank ----------------------------------------------------------------------

    public static Age age(CompoundTag data) {
        // Reads the stored ordinal through Age.of, so an out-of-range value is clamped. tick
        // checks whether the key is present separately before it relies on this.
        return Age.of(data.getInt("age"));
    }

    public static Age age(Player player) {
        return age(LabData.read(player));
    }

    public static boolean exempt(Player player) {
        return player.isCreative() || player.isSpectator() || !Balance.agesEnabled();
    }

    public static boolean locked(Player player, Age age) {
        // A player who is exempt is never locked. Otherwise only Ages above the player's own are
        // locked, so the player's current Age is always open.
        return !exempt(player) && age.ordinal() > age(player).ordinal();
    }

    /**
     * Evaluate the rites. A player without a stored Age is placed from the
     * contracts already filed; otherwise the player advances once every step
     * of the current Rite is done.
     */
    static void tick(ServerPlayer player) {
        if (!Balance.agesEnabled())
            return;
        CompoundTag data = LabData.read(player);
        // It is the missing key, not a value of 0, that triggers placement. Because place always
        // writes the key, placement happens once per player.
        if (!data.contains("age")) {
            place(player, data);
            return;
        }
        Age current = age(data);
        if (current.last())
            return;
        List<Step> steps = RITES.get(current);
        // The player moves up at most one Age per tick. If counters already meet the next Rite as
        // well, the following tick advances again.
        if (steps.stream().allMatch(step -> step.done(data)))
            advance(player, current.next());
    }

    /** Place a player by the contracts already filed: the last Age with a filed
     *  contract, or the one after it when all of that Age's contracts are filed. */
    private static void place(ServerPlayer player, CompoundTag data) {
        // Every rank is visited in order, and later ranks with any filed contract override earlier
        // ones. For example, with all STONE contracts filed and none from LIGHT on, the result is
        // LIGHT. Ranks with no contract steps, such as COPPER, never change the result.
        Age age = Age.CAVEMAN;
        for (Age rank : Age.values()) {
            List<Step> steps = RITES.get(rank).stream().filter(step -> step.quest() >= 0).toList();
            if (steps.stream().anyMatch(step -> step.done(data)))
                age = steps.stream().allMatch(step -> step.done(data)) ? rank.next() : rank;
        }
        final Age placed = age;
        // CAVEMAN is stored as well, so the next tick takes the normal Rite path instead of
        // placing the player again.
        LabData.edit(player, tag -> tag.putInt("age", placed.ordinal()));
        if (placed != Age.CAVEMAN)
            player.sendSystemMessage(Component.literal("AGES  /  Your filed contracts place you in the "
                    + placed.title() + ". Open the Lab screen [J] to see your Rite."));
        LabTrigger.fire(player, "age_" + placed.key());
    }

    /** The rank-up moment: stores the new Age, shows its title with a sound,
     *  announces it and refreshes the player's names. */
    static void advance(ServerPlayer player, Age age) {
        // The new Age is stored before the announcements and the trigger fire, so anything reading
        // the player's data during them sees the new rank.
        LabData.edit(player, data -> data.putInt("age", age.ordinal()));
        // The title timings are in ticks: a 10-tick fade in, 70 ticks on screen and a 25-tick fade
        // out.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 25));
        player.connection.send(
                new ClientboundSetTitleTextPacket(Component.literal(age.title().toUpperCase(Locale.ROOT))));
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.literal(age.last() ? "You have escaped the Matrix" : "Rite complete")));
        // With a null source player, the sound is sent to everyone nearby, including the player
        // who advanced.
        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 0.8f, 1.0f);
        player.sendSystemMessage(Component.literal("AGES  /  You reached the " + age.title() + "."));
        LabTrigger.fire(player, "age_" + age.key());
        // Refreshing makes the server rebuild both names, which fires tabName and displayName with
        // the new Age so a MATRIX player gets the prefix straight away.
        player.refreshTabListName();
        player.refreshDisplayName();
    }

    // players in the Matrix Age wear a [MATRIX] prefix in the tab list and in their name

    private static void tabName(PlayerEvent.TabListNameFormat event) {
        // When no earlier listener has set a tab name, the player's plain name is used as the base
        // for the prefix.
        if (age(event.getEntity()).last()) {
            event.setDisplayName(Component.literal("[MATRIX] ").withStyle(ChatFormatting.GREEN)
                    .append(event.getDisplayName() == null ? event.getEntity().getName() : event.getDisplayName()));
        }
    }

    private static void displayName(PlayerEvent.NameFormat event) {
        if (age(event.getEntity()).last())
            event.setDisplayname(
                    Component.literal("[MATRIX] ").withStyle(ChatFormatting.GREEN).append(event.getDisplayname()));
    }
}
