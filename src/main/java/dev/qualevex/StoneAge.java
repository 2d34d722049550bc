/*
 * Adds stone-age survival rules: it registers extra blocks and items and hooks game events that
 * make early play harder. `register` must run once with both buses: the block register goes on the
 * mod bus and every rule listener goes on the game bus. A player's block break passes through
 * three checks in order: tool slip, then tree stump, then cave-in. Ore drops use two events: a
 * harvest check lets any pickaxe harvest an ore, then the drops event swaps a weak pickaxe's loot.
 * Animal rules share per-entity persistent keys ("tm_fed", "tm_dung") that hold a day index. The
 * tanning vat keeps its whole progress in block-state properties and one scheduled tick.
 */
package dev.qualevex;

import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Stone-age survival rules: tree stumps, tool slips, cave-ins, weeds on farmland,
 * pens for animals, and hides tanned to leather in a soaking vat.
 */
public final class StoneAge {
    private StoneAge() {}

    /**
     * Every block below is added to this register, and its holders resolve only after `register`
     * hands the register to the mod event bus.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("andrew_tate_meter");

    /**
     * Has no block item here and needs the correct tool to drop anything; strength 6 makes it slow
     * to dig compared with an ordinary log.
     */
    public static final DeferredBlock<Block> STUMP = BLOCKS.register("stump",
            () -> new Block(BlockBehaviour.Properties.of().strength(6f)
                    .sound(SoundType.WOOD).requiresCorrectToolForDrops()));

    /**
     * noOcclusion is needed because the shape is a thin post and beam, so neighbouring faces must
     * still render.
     */
    public static final DeferredBlock<MineProp> MINE_PROP = BLOCKS.register("mine_prop",
            () -> new MineProp(BlockBehaviour.Properties.of().strength(2f).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> MINE_PROP_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(MINE_PROP);

    /**
     * noCollission lets entities walk through; randomTicks is required or randomTick below never
     * runs; pushReaction DESTROY makes pistons break the weeds instead of moving them.
     */
    public static final DeferredBlock<Weeds> WEEDS = BLOCKS.register("weeds",
            () -> new Weeds(BlockBehaviour.Properties.of().noCollission().instabreak()
                    .sound(SoundType.CROP).randomTicks().pushReaction(PushReaction.DESTROY).noOcclusion()));

    public static final DeferredBlock<TanningVat> TANNING_VAT = BLOCKS.register("tanning_vat",
            () -> new TanningVat(BlockBehaviour.Properties.of().strength(2f).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> TANNING_VAT_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(TANNING_VAT);

    public static final DeferredItem<Item> BARK = MeterItems.ITEMS.registerSimpleItem("bark");
    public static final DeferredItem<Item> DUNG = MeterItems.ITEMS.registerSimpleItem("dung");
    public static final DeferredItem<Item> RAW_HIDE = MeterItems.ITEMS.registerSimpleItem("raw_hide");
    public static final DeferredItem<Item> SCRAPED_HIDE = MeterItems.ITEMS.registerSimpleItem("scraped_hide");
    /**
     * Burns for 50 ticks whatever the recipe type, a quarter of the 200 ticks one furnace smelt
     * takes.
     */
    public static final DeferredItem<Item> SAWDUST = MeterItems.ITEMS.registerItem("sawdust",
            p -> new Item(p) {
                @Override
                public int getBurnTime(ItemStack stack, RecipeType<?> type) {
                    return 50;
                }
            }, new Item.Properties());

    /**
     * Call once during mod setup. Block registration goes on the mod bus; every gameplay listener
     * goes on the game bus.
     */
    static void register(IEventBus modEventBus, IEventBus gameEventBus) {
        BLOCKS.register(modEventBus);
        gameEventBus.addListener(StoneAge::broke);
        gameEventBus.addListener(StoneAge::blockDrops);
        gameEventBus.addListener(StoneAge::softPickaxe);
        // LOW priority runs after default-priority listeners, so leather that those add to a mob's
        // drops is still converted to raw hide.
        gameEventBus.addListener(EventPriority.LOW, StoneAge::mobDrops);
        gameEventBus.addListener(StoneAge::crop);
        gameEventBus.addListener(StoneAge::breed);
        gameEventBus.addListener(StoneAge::interact);
        gameEventBus.addListener(StoneAge::animalTick);
        gameEventBus.addListener(StoneAge::hoe);
    }

    /** Tool slips, stumps left behind by felled trees, and cave-ins under unshored ceilings. */
    private static void broke(BlockEvent.BreakEvent event) {
        // Creative players, non-server players and client levels skip every rule below, so no
        // slips, stumps or cave-ins happen for them.
        if (!(event.getPlayer() instanceof ServerPlayer player) || player.isCreative()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockState state = event.getState();
        BlockPos pos = event.getPos();
        ItemStack tool = player.getMainHandItem();

        // The slip check comes first: a cancelled break leaves the block in place, so the stump
        // and cave-in rules must not run for it.
        if (slips(player, tool)) {
            event.setCanceled(true);
            return;
        }

        // Digging out a stump is only recorded; it is not a log, so it never leaves a new stump.
        if (state.is(STUMP.get())) {
            LabData.count(player, "stumps_dug", 1);
            return;
        }

        if (state.is(BlockTags.LOGS) && naturalTreeBase(level, pos)) {
            // During BreakEvent the log is still present, so the stump is placed on a later server
            // task once the break has finished and the spot is air. The air check keeps the stump
            // from overwriting anything placed there in the meantime.
            level.getServer().execute(() -> {
                if (level.getBlockState(pos).isAir()) {
                    level.setBlockAndUpdate(pos, STUMP.get().defaultBlockState());
                }
            });
            player.displayClientMessage(Component.literal("The stump stays. Dig it out with a Mattock."), true);
        }

        // A cave-in needs four things: overworld base stone, no sky above the broken block, no
        // prop or shored pillar nearby, and a 5% roll. The flood of checks in propped runs before
        // the roll.
        if (state.is(BlockTags.BASE_STONE_OVERWORLD) && !level.canSeeSky(pos)
                && !propped(level, pos) && level.getRandom().nextFloat() < 0.05f) {
            caveIn(level, pos, player);
        }
    }

    /** A log standing on dirt whose trunk reaches natural (non-persistent) leaves within 14 blocks. */
    static boolean naturalTreeBase(Level level, BlockPos pos) {
        // Walks up the trunk from the log above the broken one. Example: logs at y+1..y+5 and
        // natural leaves at y+6 returns true at up=6. If y+6 is air instead, the four sides of the
        // top log at y+5 are checked for natural leaves. Placed leaves are persistent, so a
        // player-built log tower with leaves does not count. Fourteen logs with no break also
        // returns false.
        if (!level.getBlockState(pos.below()).is(BlockTags.DIRT)) return false;
        for (int up = 1; up <= 14; up++) {
            BlockState above = level.getBlockState(pos.above(up));
            if (above.getBlock() instanceof LeavesBlock && !above.getValue(LeavesBlock.PERSISTENT)) {
                return true;
            }
            if (!above.is(BlockTags.LOGS)) {
                for (Direction side : Direction.Plane.HORIZONTAL) {
                    BlockState leaf = level.getBlockState(pos.above(up - 1).relative(side));
                    if (leaf.getBlock() instanceof LeavesBlock && !leaf.getValue(LeavesBlock.PERSISTENT)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Until a fabricated tool has been used 100 times, each break has a 10% chance to
     * slip: the tool loses durability and the break is cancelled. Returns true on a slip.
     */
    static boolean slips(ServerPlayer player, ItemStack tool) {
        // Non-blueprint items and blueprints whose kind is not TOOL never slip.
        Fabrication.Blueprint pattern = Fabrication.pattern(tool);
        if (pattern == null || pattern.kind != Fabrication.Kind.TOOL) return false;
        // The familiarity key is "familiar_" plus the lowercased blueprint name. It is read
        // through the player, so it is shared by all tools of that blueprint the player holds, not
        // by one item.
        String key = "familiar_" + pattern.name().toLowerCase(Locale.ROOT);
        // The read comes before the increment, so breaks at counts 0 through 99 can slip. Slipped
        // breaks also count toward the 100.
        if (LabData.read(player).getInt(key) >= 100) return false;
        LabData.count(player, key, 1);
        // nextFloat is in [0,1), so values of 0.10 or more (90% of rolls) pass without a slip.
        if (player.getRandom().nextFloat() >= 0.10f) return false;
        // Can break the tool outright if it had one durability left; the break is still reported
        // as a slip.
        tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        player.displayClientMessage(Component.literal(
                "Your grip slips. You're still getting used to the " + pattern.label + "."), true);
        return true;
    }

    /** A Mine Prop within 6 blocks, or a post pillar with floor and cap within 3. */
    static boolean propped(Level level, BlockPos pos) {
        // Scans ±6 horizontally and ±3 vertically around the broken block, 13×7×13 = 1183
        // positions. A Mine Prop anywhere in that box counts; pillars count only within ±3
        // horizontally. betweenClosed reuses one mutable position, so a fixed copy is passed to
        // pillar.
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-6, -3, -6), pos.offset(6, 3, 6))) {
            BlockState state = level.getBlockState(at);
            if (state.is(MINE_PROP.get())) return true;
            if (Math.abs(at.getX() - pos.getX()) > 3 || Math.abs(at.getZ() - pos.getZ()) > 3) continue;
            if (pillar(level, at.immutable(), state)) return true;
        }
        return false;
    }

    /**
     * pos must be the bottom post of a column, meaning the block below is not a post. Counts posts
     * upward to at most 8, then needs at least 2 posts, a solid-render floor under the bottom and
     * a solid-render block right above the top. Example: fences at y=10 and 11, stone at y=9 and
     * 12 gives height 2 with a stone cap, so true.
     */
    static boolean pillar(Level level, BlockPos pos, BlockState state) {
        if (!post(state) || post(level.getBlockState(pos.below()))) return false;
        int height = 0;
        BlockPos at = pos;
        while (post(level.getBlockState(at)) && height < 8) {
            at = at.above();
            height++;
        }
        return height >= 2
                && level.getBlockState(pos.below()).isSolidRender(level, pos.below())
                && level.getBlockState(at).isSolidRender(level, at);
    }

    /**
     * A post is anything tagged as log, fence or wall, so a stack of fences is as good as a trunk.
     */
    private static boolean post(BlockState state) {
        return state.is(BlockTags.LOGS) || state.is(BlockTags.FENCES) || state.is(BlockTags.WALLS);
    }

    /** 1–4 blocks of gravel or cobblestone fall from the ceiling around the player. */
    static int caveIn(ServerLevel level, BlockPos pos, Player player) {
        // Tries to drop 1–4 blocks, with up to four attempts per block wanted (4–16 in all),
        // stopping once enough have fallen.
        RandomSource random = level.getRandom();
        int count = 1 + random.nextInt(4);
        int fell = 0;
        BlockPos centre = player.blockPosition();
        for (int attempt = 0; attempt < count * 4 && fell < count; attempt++) {
            // Columns are picked within ±2 of the player's position, not the broken block's.
            BlockPos column = centre.offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
            BlockPos air = null;
            // Climbs from head height through the unbroken run of air up to 6 high; air ends as
            // the highest air block. A non-air block at up=1 leaves air null and the column is
            // skipped.
            for (int up = 1; up <= 6; up++) {
                BlockPos at = column.above(up);
                if (level.getBlockState(at).isAir()) air = at;
                else break;
            }
            // The block above the highest air must be solid-render, so material only falls from a
            // real ceiling.
            if (air == null || !level.getBlockState(air.above()).isSolidRender(level, air.above())) continue;
            // The block is placed first because FallingBlockEntity.fall turns an existing block at
            // that position into the falling entity; cobblestone falls this way too.
            level.setBlock(air, (random.nextBoolean() ? Blocks.GRAVEL : Blocks.COBBLESTONE).defaultBlockState(), Block.UPDATE_ALL);
            FallingBlockEntity falling = FallingBlockEntity.fall(level, air, level.getBlockState(air));
            // The falling block deals 1.5 damage per block fallen, capped at 20.
            falling.setHurtsEntities(1.5f, 20);
            fell++;
        }
        if (fell > 0) {
            level.playSound(null, pos, SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 1.4f, 0.6f);
            player.displayClientMessage(Component.literal("CAVE-IN  /  The ceiling gives way. Set Mine Props.")
                    .withStyle(ChatFormatting.GOLD), true);
            if (player instanceof ServerPlayer sp) LabTrigger.fire(sp, "cave_in");
        }
        return fell;
    }

    private static boolean pickaxe(ItemStack tool) {
        return Fabrication.isBlueprint(tool, Fabrication.Blueprint.PICKAXE) || tool.getItem() instanceof PickaxeItem;
    }

    /** Any pickaxe breaks an ore out, so the drops event comes and blockDrops can swap them. */
    private static void softPickaxe(PlayerEvent.HarvestCheck event) {
        // Only ores and only pickaxes are affected. Every other block and tool keeps the normal
        // harvest rule.
        if (event.getTargetBlock().is(Tags.Blocks.ORES) && pickaxe(event.getEntity().getMainHandItem())) event.setCanHarvest(true);
    }

    /** Ores mined with a pickaxe too weak for them drop gravel or cobblestone instead. */
    private static void blockDrops(BlockDropsEvent event) {
        BlockState state = event.getState();
        // Ores broken by non-players, such as explosions, and ores broken by creative players keep
        // their normal drops.
        if (!state.is(Tags.Blocks.ORES) || !(event.getBreaker() instanceof Player player) || player.isCreative()) return;
        // A pickaxe the vanilla check accepts keeps the real drops; for example, a stone pickaxe
        // on iron ore drops ore, while a wooden one crumbles it. Non-pickaxe tools are left alone.
        if (!pickaxe(event.getTool()) || event.getTool().isCorrectToolForDrops(state)) return;
        event.getDrops().clear();
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();
        // The whole drop list becomes one item at the block's centre, with an even chance of
        // gravel or cobblestone.
        event.getDrops().add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                new ItemStack(level.getRandom().nextBoolean() ? Items.GRAVEL : Items.COBBLESTONE)));
        player.displayClientMessage(Component.literal("Too soft a Pickaxe: the ore crumbles."), true);
    }

    /** Even the wider world's leather is raw hide, and needs the same tanning. */
    private static void mobDrops(LivingDropsEvent event) {
        for (ItemEntity drop : event.getDrops()) {
            if (drop.getItem().is(Items.LEATHER)) {
                // Keeps the stack size, so a mob dropping 2 leather drops 2 raw hide in the same
                // item entity.
                drop.setItem(new ItemStack(RAW_HIDE.get(), drop.getItem().getCount()));
            }
        }
    }

    // --- The tending: weeds on farmland, which must be pulled before crops will take ---

    public static final class Weeds extends BushBlock {
        /**
         * BushBlock subclasses must return a codec; this one rebuilds the block from its
         * properties alone.
         */
        public static final MapCodec<Weeds> CODEC = simpleCodec(Weeds::new);
        /**
         * Age steps 0→1→2 on random ticks; only fully grown weeds (age 2) spread.
         */
        public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 2);
        /**
         * 14×10×14 pixels, slightly inset from the block edges.
         */
        private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 10, 15);

        Weeds(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any().setValue(AGE, 0));
        }

        @Override
        protected MapCodec<? extends BushBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(AGE);
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            // BushBlock uses this for the block below, so weeds stand only on farmland and drop
            // away if it turns back to dirt.
            return state.getBlock() instanceof FarmBlock;
        }

        @Override
        protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            int age = state.getValue(AGE);
            if (age < 2) {
                // Flag 2 only sends the change to clients without a neighbour update, since only
                // the age changed.
                level.setBlock(pos, state.setValue(AGE, age + 1), 2);
                return;
            }
            // Each tick at age 2 tries one random horizontal side. New weeds start at age 0 and
            // need two more random ticks before they spread in turn.
            Direction side = Direction.Plane.HORIZONTAL.getRandomDirection(random);
            BlockPos next = pos.relative(side);
            if (level.getBlockState(next).isAir()
                    && level.getBlockState(next.below()).getBlock() instanceof FarmBlock) {
                level.setBlockAndUpdate(next, defaultBlockState());
            }
        }
    }

    /** Whether weeds grow right beside this position. */
    static boolean weedy(Level level, BlockPos pos) {
        // Checks only the four horizontal neighbours, not diagonals and not the position itself.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(pos.relative(side)).is(WEEDS.get())) return true;
        }
        return false;
    }

    /**
     * A 1-in-12 chance per call, and only into air, so farmland already holding a crop or weeds is
     * unchanged.
     */
    public static void farmlandTick(ServerLevel level, BlockPos farmland, RandomSource random) {
        BlockPos above = farmland.above();
        if (random.nextInt(12) == 0 && level.getBlockState(above).isAir()) {
            level.setBlockAndUpdate(above, WEEDS.get().defaultBlockState());
        }
    }

    private static void crop(CropGrowEvent.Pre event) {
        // The event's level is only an accessor, so the pattern match narrows it to a Level before
        // weedy can use it. DO_NOT_GROW stops this one growth step; the crop tries again on its
        // next tick.
        if (event.getLevel() instanceof Level level && weedy(level, event.getPos())) {
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        }
    }

    /** A hoe clears the weeds in the 3x3x3 around the clicked block. */
    private static void hoe(PlayerInteractEvent.RightClickBlock event) {
        // Accepts vanilla-tagged hoes and the fabricated hoe blueprint.
        if (!event.getItemStack().is(ItemTags.HOES)
                && !Fabrication.isBlueprint(event.getItemStack(), Fabrication.Blueprint.HOE)) return;
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        int cleared = 0;
        // Covers the 27 positions of the 3×3×3 cube centred on the clicked block.
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            if (level.getBlockState(at).is(WEEDS.get())) {
                // Only the server removes the weeds, with no drops. The client counts the same
                // blocks so both sides cancel and report the same result.
                if (!level.isClientSide) level.destroyBlock(at, false);
                cleared++;
            }
        }
        if (cleared > 0) {
            // Cancelling keeps the hoe from also tilling the clicked block. Durability drops by
            // one per click, however many weeds were cleared.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
            if (!level.isClientSide) event.getItemStack().hurtAndBreak(1, event.getEntity(), EquipmentSlot.MAINHAND);
        }
    }

    // --- Housed, fed and milked: animals breed only in enclosed pens ---

    /**
     * The cells of the pen around start: a flood fill walled in by fences, gates,
     * walls or solid blocks, with a solid floor and at most 64 cells. Empty = open range.
     */
    static Set<BlockPos> pen(Level level, BlockPos start) {
        // Breadth-first over one horizontal layer. A position can be queued twice, so seen.add
        // skips repeats, and it is only counted once it is taken off the queue.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            if (!seen.add(at)) continue;
            // The 65th cell means the area is too large for a pen; a fenced 5×5 yard returns its
            // 25 cells.
            if (seen.size() > 64) return Set.of();
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos next = at.relative(side);
                if (seen.contains(next)) continue;
                BlockState state = level.getBlockState(next);
                // A barrier is a fence, gate or wall block, or a full block with another full
                // block stacked on it, since animals cannot jump two high.
                boolean wall = state.getBlock() instanceof FenceBlock
                        || state.getBlock() instanceof FenceGateBlock
                        || state.getBlock() instanceof WallBlock
                        || (state.isCollisionShapeFullBlock(level, next)
                        && level.getBlockState(next.above()).isCollisionShapeFullBlock(level, next.above()));
                if (wall) continue;
                // A one-high block with nothing above it is jumped, so the pen is open.
                if (state.isCollisionShapeFullBlock(level, next)
                        && level.getBlockState(next.above()).getCollisionShape(level, next.above()).isEmpty()) return Set.of();
                // A partial block that is neither barrier nor jumpable, such as a full block under
                // a slab, still blocks the fill and is not entered.
                if (!state.getCollisionShape(level, next).isEmpty()) continue;
                // A neighbour with nothing solid underneath lets animals fall out. The start cell
                // itself is never checked for a floor.
                if (level.getBlockState(next.below()).getCollisionShape(level, next.below()).isEmpty()) {
                    return Set.of(); // a drop out
                }
                queue.add(next);
            }
        }
        return seen;
    }

    /** The animal stands in a pen with at least 3 grass blocks per animal inside. */
    static boolean penned(Animal animal) {
        // Runs the full flood fill each call, so callers limit how often it runs.
        Set<BlockPos> cells = pen(animal.level(), animal.blockPosition());
        if (cells.isEmpty()) return false;
        int grass = 0;
        for (BlockPos cell : cells) {
            if (animal.level().getBlockState(cell.below()).is(Blocks.GRASS_BLOCK)) grass++;
        }
        // Counts animals within 8 blocks of this one whose block lies in the pen, this animal
        // included; animals in the pen beyond that box are missed. Example: 3 animals need 9 grass
        // cells, and max(1, …) keeps an empty count from needing none.
        long animals = animal.level().getEntitiesOfClass(Animal.class,
                new AABB(animal.blockPosition()).inflate(8), other -> cells.contains(other.blockPosition())).size();
        return grass >= 3 * Math.max(1, animals);
    }

    static long day(Level level) {
        // Integer division yields a whole-day index, and all fed and dung dates compare in these
        // units.
        return level.getDayTime() / Spoilage.DAY;
    }

    /** Fed today or yesterday. */
    static boolean fedToday(Animal animal) {
        CompoundTag data = animal.getPersistentData();
        // A missing key means never fed. Feeding on day 10 counts through day 11, because the
        // stored day must be at least today minus one.
        return data.contains("tm_fed") && data.getLong("tm_fed") >= day(animal.level()) - 1;
    }

    /** Breeding only happens inside a pen. */
    private static void breed(BabyEntitySpawnEvent event) {
        // Only the first parent's pen is checked.
        if (!(event.getParentA() instanceof Animal parent) || parent.level().isClientSide) return;
        if (!penned(parent)) {
            event.setCanceled(true);
            if (event.getCausedByPlayer() != null) {
                event.getCausedByPlayer().displayClientMessage(
                        Component.literal("They won't breed out here. Fence them a pen with grass."), true);
            }
        }
    }

    /** Sheep can't be sheared and cows can't be milked unless they were fed recently. */
    private static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Animal animal) || event.getLevel().isClientSide) return;
        ItemStack held = event.getItemStack();
        // Food is decided by each species' isFood. The feed day is only recorded; the interaction
        // is not cancelled.
        if (animal.isFood(held)) {
            animal.getPersistentData().putLong("tm_fed", day(animal.level()));
            return; // feeding proceeds normally (breeding goals, etc.)
        }
        boolean shearing = animal instanceof Sheep && held.is(Items.SHEARS);
        boolean milking = animal instanceof Cow && held.is(Items.BUCKET);
        // Only sheep with shears and cows with a bucket are blocked; creative players are exempt.
        if ((shearing || milking) && !fedToday(animal) && !event.getEntity().isCreative()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.getEntity().displayClientMessage(
                    Component.literal("It hasn't been fed. Nothing to give."), true);
        }
    }

    /** An unfed hen stops laying; a penned animal leaves dung once a day. */
    private static void animalTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Animal animal)) return;
        if (animal.level().isClientSide || animal.isBaby()) return;
        // Runs every tick. When an unfed hen is within 20 ticks of laying, the timer resets to
        // 6000–11999 ticks, so an unfed adult hen never lays.
        if (animal instanceof Chicken hen && hen.eggTime <= 20 && !fedToday(hen)) {
            hen.eggTime = 6000 + hen.getRandom().nextInt(6000);
        }
        // Each adult checks once per 1200 ticks; adding the entity id spreads those checks across
        // different ticks.
        if ((animal.tickCount + animal.getId()) % 1200 != 0) return;
        long today = day(animal.level());
        CompoundTag data = animal.getPersistentData();
        // The day check comes before penned, so the flood fill runs only for animals that have not
        // yet dropped dung today.
        if (data.contains("tm_dung") && data.getLong("tm_dung") >= today) return;
        if (!penned(animal)) return;
        // The day is stored only when the animal is penned, so an unpenned animal keeps trying
        // every 1200 ticks.
        data.putLong("tm_dung", today);
        animal.spawnAtLocation(new ItemStack(DUNG.get()));
    }

    /** The Mine Prop: a post with a crossbeam that holds the roof. */
    public static final class MineProp extends RotatedPillarBlock {
        /**
         * A 6×16×6 centre post plus a 14-pixel-wide crossbeam along the top 3 pixels, returned for
         * every state of the block.
         */
        private static final VoxelShape SHAPE = Shapes.or(
                Block.box(5, 0, 5, 11, 16, 11),
                Block.box(1, 13, 5, 15, 16, 11));

        MineProp(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                    List<Component> lines, TooltipFlag flag) {
            lines.add(Component.literal("Stops cave-ins within 6 blocks.").withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * The vat: fill with hides, add bark, then dung — it soaks for a day and turns
     * into leather. Breaking it before then gives the scraped hides back.
     */
    public static final class TanningVat extends Block {
        /**
         * HIDES counts scraped hides put in (0–4) and is also the number of leather paid out;
         * BARKED records that bark was added.
         */
        public static final IntegerProperty HIDES = IntegerProperty.create("hides", 0, 4);
        /** 0 filling · 1 soaking · 2 done */
        public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 2);
        public static final BooleanProperty BARKED = BooleanProperty.create("barked");

        /**
         * Ticks the soak lasts, one full in-game day.
         */
        static final int SOAK = 24000;

        TanningVat(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any()
                    .setValue(HIDES, 0).setValue(STAGE, 0).setValue(BARKED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(HIDES, STAGE, BARKED);
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                                  BlockPos pos, Player player, InteractionHand hand,
                                                  BlockHitResult hit) {
            // Inputs are accepted only in stage 0, in this order: up to 4 hides, then one bark,
            // then dung once there is at least one hide and bark. Stage 2 and any other item pass
            // through to useWithoutItem, so a finished vat is emptied with any hand. The client
            // returns success without changes, and the server changes the state and uses up the
            // item.
            int stage = state.getValue(STAGE);
            int hides = state.getValue(HIDES);
            if (stage == 2) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            if (stage == 0 && stack.is(SCRAPED_HIDE.get()) && hides < 4) {
                if (!level.isClientSide) {
                    level.setBlockAndUpdate(pos, state.setValue(HIDES, hides + 1));
                    stack.consume(1, player);
                    level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 0.5f, 0.8f);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            if (stage == 0 && stack.is(BARK.get()) && !state.getValue(BARKED)) {
                if (!level.isClientSide) {
                    level.setBlockAndUpdate(pos, state.setValue(BARKED, true));
                    stack.consume(1, player);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            if (stage == 0 && stack.is(DUNG.get()) && hides > 0 && state.getValue(BARKED)) {
                if (!level.isClientSide) {
                    level.setBlockAndUpdate(pos, state.setValue(STAGE, 1));
                    // After SOAK ticks the block's tick method moves the vat to stage 2.
                    level.scheduleTick(pos, this, SOAK);
                    stack.consume(1, player);
                    level.playSound(null, pos, SoundEvents.SLIME_SQUISH, SoundSource.BLOCKS, 0.8f, 0.7f);
                    player.displayClientMessage(Component.literal("The hides are soaking. Come back in a day."), true);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            int stage = state.getValue(STAGE);
            int hides = state.getValue(HIDES);
            if (stage == 2) {
                if (!level.isClientSide) {
                    // Pays one leather per hide; dung needs at least one hide, so this is 1–4. If
                    // the inventory is full, the leather is dropped at the player.
                    ItemStack leather = new ItemStack(Items.LEATHER, hides);
                    if (!player.addItem(leather)) player.drop(leather, false);
                    // Resets to the default state so the same vat can be filled again.
                    level.setBlockAndUpdate(pos, defaultBlockState());
                    level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                            SoundSource.BLOCKS, 1.0f, 1.0f);
                    if (player instanceof ServerPlayer sp) LabTrigger.fire(sp, "tanned");
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            if (!level.isClientSide) {
                // The hint goes by progress: soaking first, then no hides, then no bark, otherwise
                // waiting for dung.
                player.displayClientMessage(Component.literal(stage == 1
                        ? "Soaking. Leather in about a day."
                        : hides == 0 ? "Add Scraped Hides (up to 4), then Bark, then Dung."
                        : !state.getValue(BARKED) ? hides + " hides in. Add Bark."
                        : hides + " hides and Bark in. Add Dung to start the soak."), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            // Moves only from stage 1, so a tick reaching a vat in any other state changes
            // nothing.
            if (state.getValue(STAGE) == 1) {
                level.setBlockAndUpdate(pos, state.setValue(STAGE, 2));
            }
        }

        @Override
        protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                                boolean movedByPiston) {
            // State changes such as adding a hide also call onRemove with the same block, so hides
            // come back only when the vat is broken or replaced. Hides are returned only before
            // stage 2; bark and dung are never returned.
            if (!state.is(newState.getBlock()) && !level.isClientSide
                    && state.getValue(STAGE) < 2 && state.getValue(HIDES) > 0) {
                Block.popResource(level, pos, new ItemStack(SCRAPED_HIDE.get(), state.getValue(HIDES)));
            }
            super.onRemove(state, level, pos, newState, movedByPiston);
        }
    }
}
