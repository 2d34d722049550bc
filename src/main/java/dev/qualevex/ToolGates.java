/*
 * Enforces which held tool may break, harvest or loot each kind of block and animal, and builds
 * the Inspect report from the same rules. The ordered rule list is searched by gate(), and the
 * held item is sorted into a ToolKind by kind(). The event handlers added in register() then use
 * these to zero or scale break speed, cancel breaks, trim or add drops, and tear hides. Several
 * handlers also bump per-player progress counters through LabData. None of the handlers run until
 * register() has been called on a bus.
 */
package dev.qualevex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The tool laws, in one place. Each block family names the tool it
 * wants and what bare hands can do with it. This class also builds
 * the Inspect report.
 */
public final class ToolGates {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ToolGates() {}

    /** What an action wants in hand. */
    public enum ToolKind {
        HAND("Bare hands"),
        HATCHET("Hatchet"),
        MATTOCK("Mattock"),
        PICKAXE("Pickaxe"),
        KNIFE("Knife"),
        HOE("Hoe"),
        WRENCH("Wrench");

        /**
         * Shown to players in the break-denied message and in the Inspect report.
         */
        public final String label;

        ToolKind(String label) {
            this.label = label;
        }
    }

    /** The hand penalty, which differs per category. */
    public enum Hand {
        /**
         * Only SLOW is acted on directly, in breakSpeed. Drop trimming is keyed by gate key in
         * drops(), so for those rules these labels only describe what the handlers do.
         */
        ALLOWED("Hands work"),
        SLOW("Hands work slowly"),
        NO_DROPS("Hands break it but nothing drops"),
        BLOCKED("Hands cannot break it");

        public final String label;

        Hand(String label) {
            this.label = label;
        }
    }

    /** One progression rule of the rulebook. First matching gate wins. */
    public record Gate(
            String key,
            String family,
            ToolKind tool,
            ToolKind alternate,
            Hand hand,
            String reason,
            Predicate<BlockState> matches,
            List<Block> examples) {
    }

    /** Vanilla mobs whose leather or hide only survives a Knife. */
    private static final List<String> HIDE_MOBS = List.of(
            "cow", "mooshroom", "horse", "donkey", "mule", "llama",
            "trader_llama", "hoglin", "rabbit", "camel");

    /** The whole progression rulebook, first match wins. */
    public static final List<Gate> GATES = List.of(
            new Gate("machine", "Lab machines", ToolKind.WRENCH, ToolKind.WRENCH, Hand.BLOCKED,
                    "Machines are bolted together. A Wrench dismantles them with their contents; "
                            + "sneak-use the Wrench to pack one up.",
                    s -> s.is(LabBlocks.MINEABLE_WITH_WRENCH), List.of()),
            new Gate("workstation", "Modular Fabricator", ToolKind.HAND, ToolKind.HATCHET, Hand.ALLOWED,
                    "Exception: workstations pack up by hand so you can always rebuild your kit.",
                    s -> s.is(LabBlocks.FABRICATOR.get()), List.of()),
            new Gate("stump", "Tree stumps", ToolKind.MATTOCK, ToolKind.MATTOCK, Hand.BLOCKED,
                    "A felled tree leaves its stump. Hatchets bounce off it: dig it out with a "
                            + "Mattock for Bark.",
                    s -> s.is(StoneAge.STUMP.get()), List.of()),
            new Gate("logs", "Logs and stems", ToolKind.HATCHET, ToolKind.HATCHET, Hand.BLOCKED,
                    "Trees need a fabricated Hatchet. Vanilla axes cannot fell them.",
                    s -> s.is(BlockTags.LOGS), List.of(Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.CRIMSON_STEM)),
            new Gate("fiber", "Grass and ferns", ToolKind.KNIFE, ToolKind.HOE, Hand.NO_DROPS,
                    "Seeds only come off grass that is cut with a Knife or a Hoe.",
                    s -> s.is(Blocks.SHORT_GRASS) || s.is(Blocks.TALL_GRASS)
                            || s.is(Blocks.FERN) || s.is(Blocks.LARGE_FERN),
                    List.of(Blocks.SHORT_GRASS, Blocks.TALL_GRASS, Blocks.FERN)),
            new Gate("vines", "Vines, cobwebs and hanging plants", ToolKind.KNIFE, ToolKind.KNIFE, Hand.NO_DROPS,
                    "Tangles need a blade. A Knife cuts string from cobwebs and keeps vines.",
                    s -> s.is(Blocks.VINE) || s.is(Blocks.COBWEB) || s.is(Blocks.GLOW_LICHEN)
                            || s.is(Blocks.HANGING_ROOTS) || s.is(Blocks.CAVE_VINES)
                            || s.is(Blocks.CAVE_VINES_PLANT) || s.is(Blocks.WEEPING_VINES)
                            || s.is(Blocks.TWISTING_VINES),
                    List.of(Blocks.VINE, Blocks.COBWEB)),
            new Gate("leaves", "Leaves", ToolKind.KNIFE, ToolKind.HATCHET, Hand.ALLOWED,
                    "Exception: hands strip sticks from leaves. A Knife doubles the stick chance.",
                    s -> s.is(BlockTags.LEAVES), List.of(Blocks.OAK_LEAVES, Blocks.BIRCH_LEAVES)),
            new Gate("crops", "Crops", ToolKind.HOE, ToolKind.KNIFE, Hand.ALLOWED,
                    "Exception: ripe crops come off by hand. A Hoe harvests one extra item and tills new rows.",
                    s -> s.is(BlockTags.CROPS) || s.getBlock() instanceof CropBlock,
                    List.of(Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES)),
            new Gate("clay", "Clay and mud", ToolKind.MATTOCK, ToolKind.MATTOCK, Hand.NO_DROPS,
                    "Clay and mud slump apart in your hands. Cut them out with a Mattock.",
                    s -> s.is(Blocks.CLAY) || s.is(Blocks.MUD) || s.is(Blocks.MUDDY_MANGROVE_ROOTS),
                    List.of(Blocks.CLAY, Blocks.MUD)),
            new Gate("ore", "Ores", ToolKind.PICKAXE, ToolKind.PICKAXE, Hand.BLOCKED,
                    "Ores need a Pickaxe of the listed tier. The Pickaxe unlocks after the Hatchet "
                            + "and Mattock milestones.",
                    s -> s.is(Tags.Blocks.ORES), List.of(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE)),
            new Gate("lumber", "Planks, doors, chests and wooden builds", ToolKind.HATCHET, ToolKind.HATCHET, Hand.SLOW,
                    "Exception: you can pry apart lumber by hand, slowly. A Hatchet also doubles "
                            + "planks in the Pattern Assembler.",
                    s -> s.is(BlockTags.MINEABLE_WITH_AXE), List.of(Blocks.OAK_PLANKS, Blocks.CHEST, Blocks.CRAFTING_TABLE)),
            new Gate("stone", "Stone, bricks and metal blocks", ToolKind.PICKAXE, ToolKind.PICKAXE, Hand.NO_DROPS,
                    "Stone needs a Pickaxe. Before then, gravel and surface rocks are your only stone source.",
                    s -> s.is(BlockTags.MINEABLE_WITH_PICKAXE), List.of(Blocks.STONE, Blocks.COBBLESTONE, Blocks.FURNACE)),
            new Gate("earth", "Dirt, sand, gravel and snow", ToolKind.MATTOCK, ToolKind.MATTOCK, Hand.SLOW,
                    "Exception: you can dig by hand so a stripped player can always find flint. "
                            + "The Mattock digs faster and sifts more flint.",
                    s -> s.is(BlockTags.MINEABLE_WITH_SHOVEL), List.of(Blocks.DIRT, Blocks.GRAVEL, Blocks.SAND)),
            new Gate("soft", "Flowers, saplings, wool and glass", ToolKind.HAND, ToolKind.KNIFE, Hand.ALLOWED,
                    "Exception: soft blocks need no tool. Glass still shatters without Silk Touch.",
                    s -> true, List.of(Blocks.POPPY, Blocks.OAK_SAPLING, Blocks.WHITE_WOOL)));

    // ======================================================
    // THE LOOKUP
    // ======================================================

    /** First matching rule. The final catch-all always matches, so never null. */
    public static Gate gate(BlockState state) {
        // Order decides overlaps. An oak log is in BlockTags.LOGS and also in the vanilla
        // axe-mineable tag, so it gets "logs" rather than "lumber" because "logs" comes first.
        // Clay is caught by "clay" before "earth" in the same way.
        for (Gate gate : GATES) {
            if (gate.matches().test(state)) {
                return gate;
            }
        }
        // Reached only if no predicate matched. The last rule's predicate is always true, so the
        // loop returns before this; this line hands back that same catch-all.
        return GATES.getLast();
    }

    /** 0 none, 1 Stone, 2 Iron, 3 Diamond, read from the needs-tool tags. */
    public static int tier(BlockState state) {
        // Tags are checked from highest to lowest, so a block carrying both the iron and diamond
        // tags reports 3.
        if (state.is(BlockTags.NEEDS_DIAMOND_TOOL)) {
            return 3;
        }
        if (state.is(BlockTags.NEEDS_IRON_TOOL)) {
            return 2;
        }
        if (state.is(BlockTags.NEEDS_STONE_TOOL)) {
            return 1;
        }
        return 0;
    }

    /** What a required tier means in this game's material names. */
    public static String tierName(int tier) {
        // Tier 0 and any unlisted number both fall to "any core".
        return switch (tier) {
            case 1 -> "Stone, Copper, Gold, Quartz or Amethyst core";
            case 2 -> "Iron, Carbon or Flux core";
            case 3 -> "Diamond or Chiral core";
            case 4 -> "Netherite or Apex core";
            default -> "any core";
        };
    }

    // ======================================================
    // HELD TOOL CLASSIFICATION
    // ======================================================

    /** Which category of tool the player actually holds. A broken pattern tool is bare hands. */
    public static ToolKind kind(Player player, ItemStack stack) {
        // A null blueprint means the stack is not a fabricated pattern tool. The broken check runs
        // first, so a broken Hatchet counts as HAND, never as HATCHET.
        Fabrication.Blueprint blueprint = Fabrication.pattern(stack);
        if (blueprint != null && Fabrication.isBroken(stack)) {
            return ToolKind.HAND;
        }
        if (blueprint != null) {
            return switch (blueprint) {
                case HATCHET -> ToolKind.HATCHET;
                case MATTOCK -> ToolKind.MATTOCK;
                case PICKAXE -> ToolKind.PICKAXE;
                case KNIFE, SWORD -> ToolKind.KNIFE;
                case HOE -> ToolKind.HOE;
                case WRENCH -> ToolKind.WRENCH;
                // Any other blueprint value counts as bare hands.
                default -> ToolKind.HAND;
            };
        }
        // A vanilla pickaxe counts only once the player's Pickaxe milestone is unlocked; before
        // that it is HAND.
        if (stack.getItem() instanceof PickaxeItem) {
            return Survival.pickaxeUnlocked(player) ? ToolKind.PICKAXE : ToolKind.HAND;
        }
        // Swords and shears act as Knives.
        if (stack.getItem() instanceof SwordItem || stack.is(Items.SHEARS)) {
            return ToolKind.KNIFE;
        }
        if (stack.getItem() instanceof HoeItem) {
            return ToolKind.HOE;
        }
        // Any item able to dig like a shovel counts as a Mattock, vanilla shovels included. There
        // is no axe branch, so a vanilla axe ends up as HAND.
        if (stack.canPerformAction(ItemAbilities.SHOVEL_DIG)) {
            return ToolKind.MATTOCK;
        }
        return ToolKind.HAND;
    }

    /** Does holding `held` satisfy this gate at all. */
    public static boolean suits(Gate gate, ToolKind held) {
        // HAND never suits, even on a gate whose tool is HAND, so callers treat HAND-tool gates
        // separately. Example: fiber wants KNIFE or HOE, so a Hoe gives true and a Hatchet gives
        // false.
        return held != ToolKind.HAND && (held == gate.tool() || held == gate.alternate());
    }

    // ======================================================
    // EVENTS
    // ======================================================

    static void register(IEventBus bus) {
        // LOW priority runs after normal-priority listeners, so breakSpeed scales a speed they
        // have already set. The harvest cancel runs at LOWEST, after all others.
        bus.addListener(EventPriority.LOW, ToolGates::breakSpeed);
        bus.addListener(EventPriority.LOWEST, ToolGates::harvest);
        bus.addListener(ToolGates::drops);
        bus.addListener(ToolGates::hides);
        bus.addListener(ToolGates::till);
    }

    private static void breakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // Creative players bypass every rule here.
        if (player.isCreative()) {
            return;
        }
        BlockState state = event.getState();
        Gate gate = ToolGates.gate(state);
        ToolKind held = kind(player, player.getMainHandItem());
        boolean suited = suits(gate, held);
        // Hard denials are zero speed.
        if (gate.key().equals("logs") && held != ToolKind.HATCHET
                || gate.key().equals("machine") && held != ToolKind.WRENCH
                || gate.key().equals("ore") && held != ToolKind.PICKAXE
                || player.getMainHandItem().getItem() instanceof PickaxeItem
                        && !Survival.pickaxeUnlocked(player)
                        && state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            // The && tests bind tighter than ||, so each line is its own denial. The last one
            // stops a locked vanilla pickaxe on any pickaxe-mineable block. Such a pickaxe
            // classifies as HAND, and on stone it would otherwise only lose its drops.
            event.setNewSpeed(0.0F);
            return;
        }
        // Unsuited tools on SLOW blocks break at hand speed.
        if (!suited && gate.hand() == Hand.SLOW) {
            // Scales the current speed, not a base value. Bare hands never suit, so they are
            // slowed too. Example: planks fall under "lumber" (SLOW), so bare hands or a Knife
            // break them at speed times Balance.handSpeed(), while a Hatchet keeps full speed.
            event.setNewSpeed((float) (event.getNewSpeed() * Balance.handSpeed()));
        }
    }

    private static void harvest(BlockEvent.BreakEvent event) {
        // Only server-side breaks by survival players are judged.
        if (!(event.getPlayer() instanceof ServerPlayer player) || player.isCreative()) {
            return;
        }
        ItemStack tool = player.getMainHandItem();
        BlockState block = event.getState();
        Gate gate = ToolGates.gate(block);
        ToolKind held = kind(player, tool);
        if (gate.key().equals("logs") && held != ToolKind.HATCHET
                || gate.key().equals("machine") && held != ToolKind.WRENCH
                || tool.getItem() instanceof PickaxeItem && !Survival.pickaxeUnlocked(player)
                        && block.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            // Cancelling stops the block from breaking at all. The action-bar text comes from the
            // gate. Example: a locked pickaxe on stone reads "Stone, bricks and metal blocks need
            // a Pickaxe."
            event.setCanceled(true);
            player.displayClientMessage(
                    Component.literal(gate.family() + " need a " + gate.tool().label
                            + ". Press Inspect (I) on any block to see its tool.")
                            .withStyle(ChatFormatting.GOLD), true);
            return;
        }
        // Milestone counters, each capped.
        if (block.is(BlockTags.LOGS) && LabData.read(player).getInt("hatchet_work") < Survival.LOGS_NEEDED) {
            LabData.count(player, "hatchet_work", 1);
        }
        // The blueprint check means shovels, which kind() also calls MATTOCK, do not advance the
        // Mattock milestone.
        if (block.is(BlockTags.MINEABLE_WITH_SHOVEL) && held == ToolKind.MATTOCK
                && Fabrication.isBlueprint(tool, Fabrication.Blueprint.MATTOCK)
                && LabData.read(player).getInt("mattock_work") < Survival.EARTH_NEEDED) {
            LabData.count(player, "mattock_work", 1);
        }
        // Unlocked vanilla pickaxes count here as well as fabricated ones, up to 4096.
        if (gate.key().equals("stone") && held == ToolKind.PICKAXE
                && LabData.read(player).getInt("stone_mined") < 4096) {
            LabData.count(player, "stone_mined", 1);
        }
    }

    // ======================================================
    // DROPS
    // ======================================================

    private static void drops(BlockDropsEvent event) {
        // Uses the tool recorded on the drops event, not a fresh read of the main hand.
        if (!(event.getBreaker() instanceof ServerPlayer player) || player.isCreative()) {
            return;
        }
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Gate gate = ToolGates.gate(state);
        ItemStack tool = event.getTool();
        ToolKind held = kind(player, tool);
        // sharp is a trait of the tool, and bushcraft is a learned skill of the player. Both raise
        // the bonus yields below.
        boolean sharp = Fabrication.has(tool, Fabrication.Trait.SHARP);
        boolean bushcraft = LabData.has(LabData.read(player), "skills", LabProgress.BUSHCRAFT);
        RandomSource random = level.getRandom();
        switch (gate.key()) {
            case "fiber", "vines" -> {
                if (!suits(gate, held)) {
                    // Clears every drop, vanilla ones too. Suited tools keep the normal drops, and
                    // only grass gets the bonus seed roll; vines get nothing extra.
                    event.getDrops().clear(); // unsuited tools never drop
                } else if (sharp || bushcraft) {
                    if (gate.key().equals("fiber") && random.nextFloat() < 0.5F) {
                        add(event, level, pos, new ItemStack(Items.WHEAT_SEEDS));
                    }
                }
            }
            case "leaves" -> {
                // A Knife doubles the stick chance; a sharp edge adds a stick.
                double chance = Balance.leafSticks() * (held == ToolKind.KNIFE ? 2 : 1) + (bushcraft ? 0.1 : 0.0);
                if (random.nextDouble() < chance) {
                    // A sharp tool makes it two sticks instead of one.
                    add(event, level, pos, new ItemStack(Items.STICK, 1 + (sharp ? 1 : 0)));
                }
            }
            case "clay" -> {
                // Everything else loses all drops. Shovels classify as MATTOCK, so they keep them.
                if (held != ToolKind.MATTOCK) {
                    event.getDrops().clear();
                }
            }
            case "earth" -> {
                // Gravel sifts extra flint, more with a Mattock, unless flint already dropped.
                if (state.is(Blocks.GRAVEL)) {
                    // Example: if Balance.gravelFlint() were 0.1, a Mattock rolls against 0.15 and
                    // anything else against 0.1. Skipped when the normal drops already hold flint,
                    // so flint is never doubled this way.
                    double chance = Balance.gravelFlint() * (held == ToolKind.MATTOCK ? 1.5 : 1.0);
                    if (random.nextDouble() < chance
                            && event.getDrops().stream().noneMatch(i -> i.getItem().is(Items.FLINT))) {
                        add(event, level, pos, new ItemStack(Items.FLINT));
                    }
                }
            }
            case "crops" -> {
                // A Hoe or Knife adds one item from a ripe crop; Hoe harvests are counted.
                if ((held == ToolKind.HOE || held == ToolKind.KNIFE)
                        && state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)
                        && !event.getDrops().isEmpty()) {
                    // Copies the first existing drop as the template. Its count is 1, or 2 with
                    // sharp or Bushcraft. Crops matched only by tag that are not CropBlocks, or
                    // unripe crops, get nothing extra.
                    ItemStack first = event.getDrops().getFirst().getItem();
                    add(event, level, pos, first.copyWithCount(1 + (sharp || bushcraft ? 1 : 0)));
                    if (held == ToolKind.HOE) {
                        // Only Hoe harvests count, not Knife ones.
                        LabData.count(player, "harvested", 1);
                    }
                }
            }
            case "logs" -> {
                // A sharpened edge bleeds sticks out of the wood.
                if (sharp && random.nextFloat() < 0.15F) {
                    add(event, level, pos, new ItemStack(Items.STICK, 2));
                }
            }
            default -> {
            }
        }
    }

    private static void add(BlockDropsEvent event, ServerLevel level, BlockPos pos, ItemStack stack) {
        // Spawns at the block's centre and joins the event's drop list, so it is handled with the
        // normal drops.
        event.getDrops().add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    // ======================================================
    // ANIMAL HIDE: only a Knife keeps the leather
    // ======================================================

    private static void hides(LivingDropsEvent event) {
        // Only kills credited to a survival ServerPlayer are judged.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || player.isCreative()) {
            return;
        }
        ResourceLocation key = EntityType.getKey(event.getEntity().getType());
        // Only vanilla mobs qualify: the namespace must be "minecraft" and the path must be in
        // HIDE_MOBS.
        if (key.getNamespace().equals("minecraft") && HIDE_MOBS.contains(key.getPath())) {
            boolean blade = kind(player, player.getMainHandItem()) == ToolKind.KNIFE;
            // With a Knife the predicate is false for every drop, so nothing is removed and
            // hadHide is false. Without one, all leather and rabbit hide is removed, and hadHide
            // says whether any was there.
            boolean hadHide = event.getDrops().removeIf(drop -> !blade
                    && (drop.getItem().is(Items.LEATHER) || drop.getItem().is(Items.RABBIT_HIDE)));
            if (hadHide) {
                player.displayClientMessage(
                        Component.literal("The hide tore. Skin animals with a Knife to keep leather.")
                                .withStyle(ChatFormatting.GOLD), true);
            } else if (blade) {
                // Only Knife kills reach here. A kill without a Knife that dropped no hide gets no
                // message.
                boolean skinned = event.getDrops().stream().anyMatch(
                        drop -> drop.getItem().is(Items.LEATHER) || drop.getItem().is(Items.RABBIT_HIDE));
                // Cows, mooshrooms and hoglins may still yield leather when the loot roll gave none.
                if (!skinned && (key.getPath().equals("cow") || key.getPath().equals("mooshroom")
                        || key.getPath().equals("hoglin")) && player.getRandom().nextBoolean()) {
                    event.getDrops().add(new ItemEntity(player.level(), event.getEntity().getX(),
                            event.getEntity().getY(), event.getEntity().getZ(), new ItemStack(Items.LEATHER)));
                    skinned = true;
                }
                if (skinned) {
                    // Counted once per kill that yields a hide, with no cap.
                    LabData.count(player, "hides", 1);
                }
            }
        }
    }

    // ======================================================
    // TILLING: the hoe counter, dirt to farmland
    // ======================================================

    private static void till(BlockEvent.BlockToolModificationEvent event) {
        // Simulated calls only ask what the action would do, so they must not count.
        if (event.isSimulated() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // Count only Hoe tilling into farmland, capped.
        if (event.getItemAbility() == ItemAbilities.HOE_TILL && event.getFinalState() != null
                && event.getFinalState().is(Blocks.FARMLAND)
                && LabData.read(player).getInt("tilled") < 4096) {
            // Any item with the till ability counts, not only tools kind() calls HOE. The final
            // state is null-checked because a modification may produce none.
            LabData.count(player, "tilled", 1);
        }
    }

    // ======================================================
    // THE INSPECT REPORT
    // ======================================================

    /** Plain-text translation of the rulebook for one block. */
    public static List<Component> describe(Player player, BlockState state) {
        // Builds four lines: a header, a tool line, the rule's reason, and a verdict on the
        // current main-hand item.
        Gate gate = gate(state);
        String name = state.getBlock().getName().getString();
        ToolKind held = kind(player, player.getMainHandItem());
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("INSPECT  /  " + name).withStyle(ChatFormatting.AQUA));
        // Example: fiber shows "Knife (or Hoe)", logs shows just "Hatchet" because its alternate
        // is the same, and HAND-tool rules show "No tool needed" whatever their alternate is.
        String tool = gate.tool() == ToolKind.HAND ? "No tool needed"
                : gate.tool().label + (gate.alternate() != gate.tool() ? " (or " + gate.alternate().label + ")" : "");
        if (gate.key().equals("ore") || gate.key().equals("stone")) {
            // Example: vanilla diamond ore carries the iron-tool tag, so it shows "Iron, Carbon or
            // Flux core".
            tool = tool + "  /  " + tierName(tier(state));
        }
        lines.add(Component.literal("Tool: " + tool + "  /  " + gate.hand().label)
                .withStyle(ChatFormatting.WHITE));
        lines.add(Component.literal(gate.reason()).withStyle(ChatFormatting.GRAY));
        // HAND-tool rules pass with anything in hand. Otherwise the same suits() test the handlers
        // use decides.
        boolean ok = gate.tool() == ToolKind.HAND || suits(gate, held);
        // The tier check asks the held item itself, so a tool that suits the rule still fails here
        // if the item does not count as correct for this block.
        if (ok && (gate.key().equals("ore") || gate.key().equals("stone"))) {
            // Ores and stone also need a tool of the right tier.
            ok = player.getMainHandItem().isCorrectToolForDrops(state);
        }
        // Example: bare hands on ore give "Not with your hands" in red. Any other tool is named by
        // its display name.
        lines.add(Component.literal((ok ? "Your " : "Not with your ")
                + (held == ToolKind.HAND ? "hands" : player.getMainHandItem().getHoverName().getString()))
                .withStyle(ok ? ChatFormatting.GREEN : ChatFormatting.RED));
        return lines;
    }

    /** Registry id of a block. */
    public static String id(Block block) {
        // Gives the namespaced registry key as text, such as "minecraft:stone".
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }
}
