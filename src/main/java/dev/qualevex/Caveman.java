/*
 * Adds early survival mechanics through NeoForge's event buses: a fresh player is teleported to a
 * random dry, solid spot some distance from world spawn, and later respawns land in a ring around
 * the recorded bed or back near world spawn. spawnSet stores the bed's packed position, dimension
 * and tier in the player's LabData each time the spawn point changes, and respawn reads that
 * record back, re-checks the block, and picks a radius from ring before calling scatter. The
 * bedroll wears one notch per full night, loose rocks give throwable rocks, and the bow drill
 * lights campfires by chance. Campfire fuel is a tick count kept in the FUEL attachment on each
 * campfire block entity: placed and useOnBlock add to it, and burn drains 20 every 20 ticks,
 * dousing the fire at zero. register must be given the mod bus for the deferred registers and the
 * game bus for the listeners.
 */
package dev.qualevex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Stage 1: the wake-up scatter, bed-based respawn rings, the bedroll, loose
 * rocks, the bow drill and campfire fuel.
 */
public final class Caveman {
    private Caveman() {}

    /**
     * Block register for this class; its entries only come into being once register hands it to
     * the mod bus.
     */
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("andrew_tate_meter");
    /**
     * Entity type register, holding the thrown rock's type; it also needs register to attach it to
     * the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "andrew_tate_meter");

    // -------------------- the props ---------------------------------------

    /** Breaks instantly; using it picks up a rock. */
    public static final DeferredBlock<LooseRock> LOOSE_ROCK = BLOCKS.register("loose_rock",
            () -> new LooseRock(BlockBehaviour.Properties.of().instabreak().noCollission().noOcclusion()
                    .sound(SoundType.STONE).pushReaction(PushReaction.DESTROY)));

    /**
     * Stacks to 16; the same item is what Rock.use throws, what ThrownRock drops back, and what
     * canKnap looks for in the off hand.
     */
    public static final DeferredItem<Rock> ROCK = MeterItems.ITEMS.registerItem("rock",
            Rock::new, new Item.Properties().stacksTo(16));

    /**
     * Forty durability: finishUsingItem spends one point on every completed drill attempt, lit or
     * not, so a fresh drill gives about forty tries.
     */
    public static final DeferredItem<BowDrill> BOW_DRILL = MeterItems.ITEMS.registerItem("bow_drill",
            BowDrill::new, new Item.Properties().durability(40));

    // The bedroll is its own block; the hide bed lives in LightAge.
    public static final DeferredBlock<Bedroll> BEDROLL = BLOCKS.register("bedroll",
            () -> new Bedroll(BlockBehaviour.Properties.of().strength(0.4f).sound(SoundType.GRASS)
                    .noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)));
    /**
     * A single bedroll per stack, placed as the Bedroll block.
     */
    public static final DeferredItem<BlockItem> BEDROLL_ITEM = MeterItems.ITEMS.registerSimpleBlockItem(BEDROLL,
            new Item.Properties().stacksTo(1));

    // The thrown rock is a real projectile that usually drops back as a Rock
    // where it lands.
    public static final Supplier<EntityType<ThrownRock>> THROWN_ROCK = ENTITIES.register("rock",
            () -> EntityType.Builder.<ThrownRock>of(ThrownRock::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10).build("rock"));

    // -------------------- campfire fuel -----------------------------------

    // Below zero means the fuel was never set; it is then treated as LOG_FUEL.
    public static final Supplier<AttachmentType<Integer>> FUEL = MeterState.TYPES.register("campfire_fuel",
            () -> AttachmentType.<Integer>builder(() -> -1).serialize(Codec.INT).build());
    /**
     * Fuel is counted in ticks: burnSecond takes 20 per call, so 9,600 lasts 480 calls, one per
     * second.
     */
    public static final int LOG_FUEL = 9_600;   // 8 minutes
    /**
     * 1,200 ticks is also the divisor useOnBlock uses to report fuel in whole minutes.
     */
    public static final int STICK_FUEL = 1_200; // 1 minute
    /**
     * 36,000 ticks is 30 minutes; setFuel clamps to it and useOnBlock refuses more fuel once it is
     * reached.
     */
    public static final int MAX_FUEL = 36_000;

    // Bed tiers as returned by bedTier.
    static final int TIER_BEDROLL = 1;
    static final int TIER_HIDE_BED = 2;
    static final int TIER_WOOL_BED = 3;
    static final int TIER_BUNK = 4;
    /**
     * Only a forced spawn on a non-bed block gets this tier; it is kept as stored, and respawn
     * then leaves the vanilla position alone.
     */
    static final int TIER_EXACT = 9;

    /**
     * Must run before any registry object here is resolved, because it is what attaches the two
     * deferred registers to the mod bus.
     */
    static void register(IEventBus modBus, IEventBus gameBus) {
        BLOCKS.register(modBus);
        ENTITIES.register(modBus);
        gameBus.addListener(Caveman::login);
        gameBus.addListener(Caveman::respawn);
        gameBus.addListener(Caveman::changedDimension);
        gameBus.addListener(Caveman::spawnSet);
        gameBus.addListener(Caveman::wake);
        gameBus.addListener(Caveman::placed);
        // High priority lets this listener cancel campfire feeding and flint-and-steel duds before
        // default-priority listeners see the click.
        gameBus.addListener(EventPriority.HIGH, Caveman::useOnBlock);
    }

    // -------------------- coordinates -------------------------------------

    /** Turns on reduced debug info, hiding the F3 coordinates, when the balance setting asks for it. */
    static void hideCoordinates(ServerPlayer player) {
        if (Balance.hideCoordinates()) player.connection.send(new ClientboundEntityEventPacket(player, (byte) 22));
    }

    /**
     * The reduced-debug flag is sent again on every dimension change, as it is on login and
     * respawn.
     */
    private static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) hideCoordinates(player);
    }

    // -------------------- wake-up + first respawn seed --------------------

    private static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        hideCoordinates(player);
        // "arrived" is a one-time marker; once it is set, later logins only re-hide coordinates.
        if (LabData.read(player).getBoolean("arrived")) return;
        // A returning player on a fresh install has real history; do not scatter them.
        int stat = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        // PLAY_TIME counts ticks, so fewer than 200 means under ten seconds played.
        boolean fresh = stat < 200;
        // The marker is written before the fresh and game-mode checks, so veterans and creative
        // players are marked too and never get the first scatter later.
        LabData.edit(player, d -> d.putBoolean("arrived", true));
        if (!fresh || player.isCreative() || player.isSpectator()) return;
        ServerLevel overworld = player.server.overworld();
        // If all 24 tries in scatter fail, the player stays at the normal spawn and gets no
        // message.
        if (scatter(player, overworld, overworld.getSharedSpawnPos(),
                Balance.spawnScatterMin(), Balance.spawnScatterMax())) {
            player.sendSystemMessage(Component.literal(
                    "You wake somewhere unfamiliar. No map, no coordinates, no idea."));
        }
    }

    private static void spawnSet(PlayerSetSpawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockPos pos = event.getNewSpawn();
        // A null spawn means it was cleared; removing the record makes respawn fall back to a
        // world-spawn scatter.
        if (pos == null) { LabData.edit(player, d -> d.remove("bed")); return; }
        // getLevel can return null for an unknown dimension, in which case bedTier returns 0.
        ServerLevel level = player.server.getLevel(event.getSpawnLevel());
        // The tier is judged at the moment the spawn is set; only TIER_EXACT survives unchanged,
        // because respawn re-checks every other tier against the block.
        int tier = bedTier(level, pos, event.isForced());
        CompoundTag bed = new CompoundTag();
        // The position is packed into a long and the dimension is stored as its resource location
        // string; respawn decodes both the same way.
        bed.putLong("pos", pos.asLong());
        bed.putString("dim", event.getSpawnLevel().location().toString());
        bed.putInt("tier", tier);
        LabData.edit(player, d -> d.put("bed", bed));
    }

    /** What kind of bed is at {@code pos}? 0 = none, 9 = forced spawn on something that is not a bed. */
    static int bedTier(ServerLevel level, BlockPos pos, boolean forced) {
        if (level == null) return 0;
        BlockState state = level.getBlockState(pos);
        // The specific beds are tested first, so each keeps its own tier even if it would also
        // pass the general bed test below.
        if (state.is(BEDROLL.get())) return TIER_BEDROLL;
        if (state.is(LightAge.HIDE_BED.get())) return TIER_HIDE_BED;
        if (state.is(Metalworks.RECOVERY_BUNK.get())) return TIER_BUNK;
        // Any other BedBlock, or a respawn anchor, counts as a wool bed.
        if (state.getBlock() instanceof BedBlock || state.getBlock() instanceof RespawnAnchorBlock) return TIER_WOOL_BED;
        // Unforced spawns on non-beds give 0, which ring maps to null.
        return forced ? TIER_EXACT : 0;
    }

    /** Respawn ring for a stored tier. */
    static int[] ring(int tier) {
        // Returns {min, max} blocks from the bed for scatter, e.g. a bedroll gives {64, 256};
        // tiers 0 and 9 give null, so respawn skips the ring.
        return switch (tier) {
            case TIER_BEDROLL -> new int[]{ 64, 256 };   // walk back to camp
            case TIER_HIDE_BED -> new int[]{ 48, 96 };    // walk back to the grotto
            case TIER_WOOL_BED, TIER_BUNK -> new int[]{ 34, 64 }; // back to quarters
            default -> null;
        };
    }

    private static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        hideCoordinates(player);
        // Leaving the End through its portal and creative or spectator respawns keep vanilla
        // placement.
        if (event.isEndConquered() || player.isCreative() || player.isSpectator()) return;
        if (Wilds.runOver(player)) return;
        // With no "bed" key, getCompound returns an empty tag and the world-spawn fallback runs.
        CompoundTag bed = LabData.read(player).getCompound("bed");
        if (!bed.isEmpty()) {
            ResourceKey<Level> dim = ResourceKey.create(
                    Registries.DIMENSION, ResourceLocation.parse(bed.getString("dim")));
            ServerLevel level = player.server.getLevel(dim);
            BlockPos pos = BlockPos.of(bed.getLong("pos"));
            int tier = bed.getInt("tier");
            // Every tier except TIER_EXACT is re-read from the current block. For example, a
            // broken bedroll yields 0, ring(0) is null, and the player is scattered near world
            // spawn instead.
            if (tier != TIER_EXACT) tier = bedTier(level, pos, false);
            if (tier == TIER_EXACT) return; // forced spawn: leave vanilla's respawn as it is
            // Recovery Bunk: if it can be charged, land at the bed fed and
            // cleared of weakness, mining fatigue and slowness.
            if (tier == TIER_BUNK && level != null && Metalworks.chargeBunk(level, pos)) {
                // Places the player centred on the bunk, 0.6 above its base.
                player.teleportTo(level, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
                        player.getYRot(), player.getXRot());
                // Sets food to Balance.foodCap with 5 saturation before the three debuffs are
                // cleared.
                player.getFoodData().setFoodLevel(Balance.foodCap());
                player.getFoodData().setSaturation(5.0F);
                player.removeEffect(MobEffects.WEAKNESS);
                player.removeEffect(MobEffects.DIG_SLOWDOWN);
                player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                player.displayClientMessage(Component.literal("The Recovery Bunk brings you back, fed and steady."), true);
                return;
            }
            // A bunk that cannot be charged falls through to here and uses the 34–64 ring like a
            // wool bed.
            int[] ring = ring(tier);
            // Outside the overworld the scatter is skipped and the player keeps the vanilla
            // respawn spot, though the message still shows. In the overworld a scatter that fails
            // all 24 tries falls through to the world-spawn scatter below.
            if (ring != null && level != null && (level.dimension() != Level.OVERWORLD
                    || scatter(player, level, pos, ring[0], ring[1]))) {
                player.displayClientMessage(Component.literal("You wake a long walk from your bed."), true);
                return;
            }
        }
        // No bed worth the name: a new wake-up, near world spawn.
        ServerLevel overworld = player.server.overworld();
        // Same world-spawn scatter as a first login, used when there is no usable bed record or
        // the ring scatter failed.
        if (scatter(player, overworld, overworld.getSharedSpawnPos(),
                Balance.spawnScatterMin(), Balance.spawnScatterMax())) {
            player.displayClientMessage(Component.literal(
                    "No bed to come back to. You wake somewhere new."), true);
        }
    }

    /**
     * Teleport to a random column between min and max blocks of
     * {@code centre}, standing on solid, dry, non-leaf ground inside the world
     * border. Returns false if none of 24 tries finds a spot.
     */
    static boolean scatter(ServerPlayer player, ServerLevel level, BlockPos centre, int min, int max) {
        // Uses the player's own random source for both the angle and the distance.
        RandomSource rng = player.getRandom();
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = rng.nextDouble() * Math.PI * 2.0;
            // Example: min 64 and max 256 gives 64 + nextInt(193), so 64 to 256 inclusive.
            // Math.max keeps nextInt's bound positive when max is below min, and the distance is
            // then min.
            int distance = min + rng.nextInt(Math.max(1, max - min + 1));
            // Rounding each axis means the true distance can differ from distance by under a
            // block.
            int x = centre.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = centre.getZ() + (int) Math.round(Math.sin(angle) * distance);
            // Columns outside the border are rejected before their chunk is loaded.
            if (!level.getWorldBorder().isWithinBounds(x, z)) continue;
            level.getChunk(x >> 4, z >> 4); // load if needed
            // MOTION_BLOCKING_NO_LEAVES gives the first free Y above the highest motion-blocking
            // non-leaf block, so feet is the air just above the ground.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            BlockState ground = level.getBlockState(feet.below());
            // Rejects columns where the heightmap sits at or just above the floor of the world.
            if (y <= level.getMinBuildHeight() + 1) continue;
            if (!level.getFluidState(feet.below()).isEmpty()) continue; // no ocean walks
            // The ground must not be leaves and must have a full sturdy top face, so the player
            // lands on solid ground.
            if (ground.is(BlockTags.LEAVES) || !ground.isFaceSturdy(level, feet.below(), Direction.UP)) continue;
            // The feet block must have an empty collision shape, so the player is not placed
            // inside it.
            if (!level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()) continue;
            // Centres the player in the column and keeps their look direction.
            player.teleportTo(level, x + 0.5, y, z + 0.5, player.getYRot(), player.getXRot());
            return true;
        }
        return false;
    }

    // -------------------- the bedroll -------------------------------------

    public static final class Bedroll extends HorizontalDirectionalBlock {
        public static final MapCodec<Bedroll> CODEC = simpleCodec(Bedroll::new);
        /**
         * Counts full nights slept; wake raises it and removes the block when it would pass 6, so
         * the bedroll lasts exactly 7 nights.
         */
        public static final IntegerProperty WEAR = IntegerProperty.create("wear", 0, 6);
        /**
         * A slab three pixels tall covering the whole block.
         */
        private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 3, 16);

        Bedroll(BlockBehaviour.Properties properties) {
            super(properties);
            // Placement starts unworn and unoccupied; only FACING is then changed, by
            // getStateForPlacement.
            registerDefaultState(stateDefinition.any()
                    .setValue(FACING, Direction.NORTH).setValue(WEAR, 0).setValue(BedBlock.OCCUPIED, false));
        }

        @Override protected MapCodec<? extends HorizontalDirectionalBlock> codec() { return CODEC; }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            // BedBlock.OCCUPIED is part of the state so the bed-occupied flag has a place on this
            // block.
            b.add(FACING, WEAR, BedBlock.OCCUPIED);
        }

        @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPE; }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext ctx) {
            // Faces the way the placing player is looking horizontally.
            return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            // Needs a sturdy top face on the block below.
            return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
        }

        @Override
        protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour,
                                         LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
            // Only a change below can remove support, so only DOWN updates are checked; the
            // bedroll then turns to air.
            if (direction == Direction.DOWN && !canSurvive(state, level, pos))
                return Blocks.AIR.defaultBlockState();
            return super.updateShape(state, direction, neighbour, level, pos, neighbourPos);
        }

        /** Lets players sleep in it like a bed. */
        @Override
        public boolean isBed(BlockState state, BlockGetter level, BlockPos pos, LivingEntity sleeper) {
            return true;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            // The client only reports the click as consumed; the server makes all checks and
            // starts sleep.
            if (level.isClientSide) return InteractionResult.CONSUME;
            // Dimensions whose type is not natural refuse sleep here.
            if (!level.dimensionType().natural()) {
                player.displayClientMessage(Component.literal("You can't settle down here."), true);
                return InteractionResult.SUCCESS;
            }
            // The roof check looks at the block above: any view of the sky from there counts as no
            // roof.
            if (level.canSeeSky(pos.above())) {
                player.displayClientMessage(Component.literal("A bedroll needs a roof over it."), true);
                return InteractionResult.SUCCESS;
            }
            // startSleepInBed returns an Either whose left side is the failure reason; that reason
            // is shown only when it carries a message.
            player.startSleepInBed(pos).ifLeft(problem -> {
                if (problem.getMessage() != null) player.displayClientMessage(problem.getMessage(), true);
            });
            // SUCCESS on every server path, so the click never passes on to other handling.
            return InteractionResult.SUCCESS;
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                    List<Component> tooltip, TooltipFlag flag) {
            // The tooltip numbers match the WEAR range of 0 to 6 and ring(TIER_BEDROLL).
            tooltip.add(Component.literal("Sleep anywhere with a roof overhead. Wears out after 7 nights.")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.literal("Respawn: 64-256 blocks from it").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    // -------------------- bed bookkeeping ---------------------------------

    /**
     * A full night's sleep: the server wakes the sleepers when the night is over, after they slept
     * long enough. Getting out of bed early is not one.
     */
    static boolean sleptThroughNight(PlayerWakeUpEvent event) {
        return event.getEntity().isSleepingLongEnough() && !event.wakeImmediately() && !event.updateLevel();
    }

    // The bedroll wears one notch per night's sleep and falls apart after the last.
    private static void wake(PlayerWakeUpEvent event) {
        // Waking early or being woken for other reasons costs no wear.
        if (!(event.getEntity() instanceof ServerPlayer player) || !sleptThroughNight(event)) return;
        // Without a recorded sleeping position nothing is counted.
        player.getSleepingPos().ifPresent(pos -> {
            ServerLevel level = player.serverLevel();
            BlockState state = level.getBlockState(pos);
            // Hide bed nights are only counted; the check below then returns, because a hide bed
            // is not a bedroll.
            if (state.is(LightAge.HIDE_BED.get())) LabData.count(player, "hide_bed_nights", 1);
            if (!state.is(BEDROLL.get())) return;
            LabData.count(player, "bedroll_nights", 1);
            // Example: a bedroll at wear 6 goes to 7 on its seventh night and is removed instead
            // of updated.
            int wear = state.getValue(Bedroll.WEAR) + 1;
            if (wear > 6) {
                level.removeBlock(pos, false);
                level.playSound(null, pos, SoundEvents.GRASS_BREAK, SoundSource.BLOCKS, 1, 0.8f);
                player.displayClientMessage(Component.literal("Your bedroll falls apart."), true);
            } else {
                // UPDATE_ALL notifies neighbours and sends the new wear to clients.
                level.setBlock(pos, state.setValue(Bedroll.WEAR, wear), Block.UPDATE_ALL);
            }
        });
    }

    // -------------------- loose rock --------------------------------------

    public static final class LooseRock extends Block {
        /**
         * An 8×8 pebble, three pixels tall, centred in the block.
         */
        private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 3, 12);

        LooseRock(BlockBehaviour.Properties properties) { super(properties); }

        @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPE; }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            // Same support rule as the bedroll: a sturdy top face below.
            return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
        }

        @Override
        protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour,
                                         LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
            // Loses support only through a change below, and then breaks to air.
            if (direction == Direction.DOWN && !canSurvive(state, level, pos))
                return Blocks.AIR.defaultBlockState();
            return super.updateShape(state, direction, neighbour, level, pos, neighbourPos);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            // Only the server removes the block and gives the rock; the client just reports
            // success.
            if (!level.isClientSide) {
                level.removeBlock(pos, false);
                level.playSound(null, pos, SoundEvents.STONE_HIT, SoundSource.BLOCKS, 0.8f, 1.2f);
                // addItem returns false when the inventory cannot take the rock, and it is then
                // dropped at the player.
                if (!player.addItem(new ItemStack(ROCK.get())))
                    player.drop(new ItemStack(ROCK.get()), false);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
    }

    // -------------------- rock --------------------------------------------

    public static boolean canKnap(Player player) {
        // Creative players always pass; everyone else needs a rock in the off hand.
        return player.isCreative() || player.getOffhandItem().is(ROCK.get());
    }

    public static final class Rock extends Item {
        Rock(Item.Properties properties) { super(properties); }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // Off-hand use passes, so a rock held there for knapping is never thrown by accident.
            if (hand == InteractionHand.OFF_HAND) return InteractionResultHolder.pass(stack);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EGG_THROW, SoundSource.PLAYERS, 0.5f, 0.6f);
            if (!level.isClientSide) {
                // Only the server creates the projectile; it carries a one-item copy of the held
                // stack, launched at 1.2 speed with 1.5 inaccuracy.
                ThrownRock rock = new ThrownRock(level, player);
                rock.setItem(stack.copyWithCount(1));
                rock.shootFromRotation(player, player.getXRot(), player.getYRot(), 0, 1.2f, 1.5f);
                level.addFreshEntity(rock);
            }
            // A 12-tick cooldown on both sides stops rapid throwing.
            player.getCooldowns().addCooldown(this, 12);
            stack.consume(1, player);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                    List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.literal("Hold in your off hand to knap flint.").withStyle(ChatFormatting.GRAY));
            // The 2 damage shown here is the amount applied in ThrownRock.onHitEntity.
            tooltip.add(Component.literal("Use to throw: 2 damage.").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    public static final class ThrownRock extends ThrowableItemProjectile {
        /**
         * Constructor taking only a type and a level, used by the THROWN_ROCK factory.
         */
        public ThrownRock(EntityType<? extends ThrownRock> type, Level level) { super(type, level); }
        /**
         * Throw constructor: records the thrower as owner so hit damage is credited to them.
         */
        ThrownRock(Level level, LivingEntity owner) { super(THROWN_ROCK.get(), owner, level); }

        /**
         * Fallback item when no stack has been set on the projectile.
         */
        @Override protected Item getDefaultItem() { return ROCK.get(); }

        @Override
        protected void onHitEntity(EntityHitResult hit) {
            super.onHitEntity(hit);
            // The thrown damage source names this rock as the direct cause and its owner as the
            // attacker.
            hit.getEntity().hurt(damageSources().thrown(this, getOwner()), 2f);
        }

        @Override
        protected void onHit(HitResult hit) {
            // super.onHit dispatches to onHitEntity or the block case first, so damage lands
            // before the drop and discard below.
            super.onHit(hit);
            if (!level().isClientSide) {
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.STONE_HIT,
                        SoundSource.NEUTRAL, 0.7f, 1.1f);
                // Three in four thrown rocks drop back as an item.
                if (random.nextFloat() < 0.75f) spawnAtLocation(new ItemStack(ROCK.get()));
                // The projectile is removed on every server-side hit, whether or not a rock
                // dropped.
                discard();
            }
        }
    }

    // -------------------- bow drill ---------------------------------------

    public static final class BowDrill extends Item {
        /**
         * Use time in ticks; finishUsingItem only runs if the player holds use for the whole
         * duration.
         */
        public static final int USE_TICKS = 100; // 5 seconds

        BowDrill(Item.Properties properties) { super(properties); }

        @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return USE_TICKS; }
        @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }

        @Override
        public InteractionResult useOn(UseOnContext context) {
            BlockState state = context.getLevel().getBlockState(context.getClickedPos());
            // Drilling starts only on a block that CampfireBlock.canLight accepts; CONSUME stops
            // the click going further.
            if (context.getPlayer() != null && CampfireBlock.canLight(state)) {
                context.getPlayer().startUsingItem(context.getHand());
                return InteractionResult.CONSUME;
            }
            // Any other block, or a use with no player, passes on.
            return InteractionResult.PASS;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
            // Only the server rolls the outcome.
            if (level.isClientSide || !(entity instanceof ServerPlayer player)) return stack;
            // The clicked position is not kept through the 100 ticks, so the block is found again
            // with a 5-block look ray. Looking away, or at a fire that is already lit, ends the
            // attempt with no durability cost.
            if (!(player.pick(5.0, 1f, false) instanceof BlockHitResult hit)
                    || hit.getType() != HitResult.Type.BLOCK) return stack;
            BlockPos pos = hit.getBlockPos();
            BlockState state = level.getBlockState(pos);
            if (!CampfireBlock.canLight(state)) return stack;

            // Durability is spent before the roll, so failed attempts wear the drill too.
            stack.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            // Example: dry ground gives 30%, rain at the block above gives 10%, and a player
            // standing in water never succeeds.
            float chance = player.isInWater() ? 0f : level.isRainingAt(pos.above()) ? 0.10f : 0.30f;
            if (level.getRandom().nextFloat() < chance) {
                level.setBlock(pos, state.setValue(CampfireBlock.LIT, true), 11);
                level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.8f, 1.4f);
                LabData.count(player, "bow_drill_fires", 1);
                LabTrigger.fire(player, "bow_drill");
                // A fire burned down to zero reads 0 here; an unset fuel reads -1 and gets the
                // ordinary message.
                if (fuel(level, pos) == 0) {
                    player.displayClientMessage(Component.literal(
                            "It catches, but there's nothing to burn. Feed it sticks or logs."), true);
                } else {
                    player.displayClientMessage(Component.literal("The tinder catches."), true);
                }
            } else {
                ((ServerLevel) level).sendParticles(ParticleTypes.SMOKE,
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 6, 0.15, 0.1, 0.15, 0.01);
                // The failure path gives smoke particles and a wood sound but leaves the campfire
                // unlit.
                level.playSound(null, pos, SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.6f, 0.8f);
                player.displayClientMessage(Component.literal("The spindle smokes, but nothing catches."), true);
            }
            return stack;
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                    List<Component> tooltip, TooltipFlag flag) {
            // The tooltip figures match USE_TICKS and the chances in finishUsingItem.
            tooltip.add(Component.literal("Hold use on a campfire for 5 s. 30% chance, 10% in rain.")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    // -------------------- campfires burn -----------------------------------

    static int fuel(Level level, BlockPos pos) {
        // Returns 0 when there is no campfire block entity, otherwise the raw attachment value,
        // which is -1 while unset.
        return level.getBlockEntity(pos) instanceof CampfireBlockEntity campfire
                ? campfire.getData(FUEL) : 0;
    }

    static void setFuel(CampfireBlockEntity campfire, int fuel) {
        // Math.clamp(long, int, int) returns an int in [0, MAX_FUEL]. A negative result is
        // therefore stored as 0, never as the unset -1.
        campfire.setData(FUEL, Math.clamp(fuel, 0, MAX_FUEL));
        campfire.setChanged(); // mark the block entity dirty so the new fuel is saved
    }

    /** Hung off the campfire's tick; burns fuel once a second on the server. */
    public static void burn(Level level, BlockPos pos, BlockState state, CampfireBlockEntity campfire) {
        // Adding the packed position shifts each campfire's phase, so fires at different positions
        // burn on different ticks, while each still matches once in any 20 consecutive ticks.
        if (level.isClientSide || (level.getGameTime() + pos.asLong()) % 20 != 0) return;
        burnSecond(level, pos, state, campfire);
    }

    /** One second of burn-down, with a chance of the rain putting the fire out. */
    static void burnSecond(Level level, BlockPos pos, BlockState state, CampfireBlockEntity campfire) {
        int fuel = campfire.getData(FUEL);
        if (fuel < 0) fuel = LOG_FUEL; // unset fuel starts as one log's worth
        fuel -= 20; // one second of fire
        // Saving before dousing means a burned-out fire is stored as 0, not left unset.
        setFuel(campfire, fuel);
        // Example: an unset fire starts at 9,600 and reaches 0 on its 480th call, 8 minutes later.
        // While rain falls on the block above, there is also a 1-in-30 chance each second of
        // dousing early, with fuel left over.
        if (fuel <= 0) douse(level, pos, state);
        else if (level.isRainingAt(pos.above()) && level.getRandom().nextInt(30) == 0) douse(level, pos, state);
    }

    private static void douse(Level level, BlockPos pos, BlockState state) {
        CampfireBlock.dowse(null, level, pos, state); // fires the extinguish particles
        // The LIT flag is cleared here, after dowse, and the change is sent to clients with
        // UPDATE_ALL.
        level.setBlock(pos, state.setValue(CampfireBlock.LIT, false), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5f, 1.2f);
    }

    // -------------------- wiring: lit fuels, feeding ----------------------

    private static void placed(BlockEvent.EntityPlaceEvent event) {
        // Creative placements keep whatever lit state and fuel they would normally have.
        if (!(event.getEntity() instanceof Player player) || player.isCreative()) return;
        BlockState state = event.getPlacedBlock();
        if (state.getBlock() instanceof CampfireBlock && event.getLevel() instanceof Level level) {
            // Campfires placed by players start unlit, with one log's worth of fuel.
            level.setBlock(event.getPos(), state.setValue(CampfireBlock.LIT, false), Block.UPDATE_ALL);
            // Fuel is stored explicitly, so a placed fire's budget is recorded rather than left
            // unset.
            if (level.getBlockEntity(event.getPos()) instanceof CampfireBlockEntity campfire)
                setFuel(campfire, LOG_FUEL);
        }
    }

    private static void useOnBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        ItemStack held = event.getItemStack();
        // Only logs from LOGS_THAT_BURN or sticks, on a campfire with a block entity, are taken as
        // fuel; lit and unlit fires both accept it.
        if (state.getBlock() instanceof CampfireBlock
                && (held.is(ItemTags.LOGS_THAT_BURN) || held.is(Items.STICK))
                && level.getBlockEntity(event.getPos()) instanceof CampfireBlockEntity campfire) {
            // Cancelling on both sides stops the held log or stick from being used in the normal
            // way.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
            if (level.isClientSide) return;
            // Unset fuel counts as one log; Math.max turns any other negative into 0.
            int fuel = Math.max(0, campfire.getData(FUEL) < 0 ? LOG_FUEL : campfire.getData(FUEL));
            if (fuel >= MAX_FUEL) {
                event.getEntity().displayClientMessage(Component.literal(
                        "The fire can't take any more."), true);
                return;
            }
            // Example: an unset fire fed a stick holds 9,600 + 1,200 = 10,800. At 35,000 a log
            // still gets used up, but setFuel clamps the total to 36,000.
            setFuel(campfire, fuel + (held.is(Items.STICK) ? STICK_FUEL : LOG_FUEL));
            held.consume(1, event.getEntity());
            level.playSound(null, event.getPos(), SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.7f, 1.0f);
            // Integer division drops partial minutes: 10,800 / 1,200 shows "9 min". The value is
            // read back after clamping.
            event.getEntity().displayClientMessage(Component.literal(
                    "Fuel: " + campfire.getData(FUEL) / 1200 + " min"
                            + (state.getValue(CampfireBlock.LIT) ? "" : "  /  unlit")), true);
            return;
        }
        // Applies to flint and steel on any block, not only campfires: outside creative,
        // nextBoolean cancels about half of all uses.
        if (held.is(Items.FLINT_AND_STEEL) && !event.getEntity().isCreative() && level.getRandom().nextBoolean()) {
            // Outside creative, flint and steel fails half the time; a dud
            // still costs durability.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
            if (level.isClientSide) return;
            level.playSound(null, event.getPos(), SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1f, 0.7f);
            // The dud spends durability from whichever hand held the flint and steel.
            held.hurtAndBreak(1, event.getEntity(), event.getHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            event.getEntity().displayClientMessage(Component.literal("Sparks, but nothing catches."), true);
        }
    }
}
