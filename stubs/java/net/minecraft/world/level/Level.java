// Stand-in for the host (not the real game): a world dimension holding blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");

    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private DamageSources damageSources;
    private Holder<Biome> biome;
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        boolean overworld = dimension.equals(OVERWORLD);
        this.dimensionType = new DimensionType(!overworld, overworld, overworld);
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    /** A block tick due at a game time. */
    protected record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air; the game's Level gives void air there.
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Sets the state; the old block's onRemove runs and a block entity is made for an entity block. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable();
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        int light = state.getLightEmission();
        if (light > 0) lightSources.put(pos, light);
        else lightSources.remove(pos);
        // Only flag 64 is read: no neighbour updates or client syncing follow, and the new state's
        // onPlace never runs, unlike the game's setBlock.
        old.onRemove(this, pos, state, (flags & 64) != 0);
        if (state.getBlock() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? 64 : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block; with dropBlock its loot drops (see Block.dropResources). */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        // A waterlogged block leaves air here; the game's destroyBlock puts its fluid's block in
        // its place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Ignored when the block already has a tick pending at the position. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (scheduledTicks.stream().noneMatch(tick -> tick.pos().equals(pos) && tick.block() == block))
            scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    /** Power reaches the position from a neighbour that gives a signal towards it (wires and relays are not simulated). */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction side : Direction.values())
            if (getBlockState(pos.relative(side)).getSignal(this, pos.relative(side), side) > 0) return true;
        return false;
    }

    /** Every chunk counts as loaded. */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    private final java.util.Set<Long> generated = new java.util.HashSet<>();
    private BlockState flatFloor;

    /** World generation here is at most a superflat floor at y 63 (none unless set): chunks loaded from now on get it. */
    public void setFlatFloor(BlockState floor) { flatFloor = floor; }

    /** Loads the chunk; with a flat floor set, the first load lays it where the chunk has nothing at y 63. */
    public LevelChunk getChunk(int x, int z) {
        if (flatFloor != null && generated.add(((long) x << 32) | (z & 0xFFFFFFFFL)))
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x << 4, 63, z << 4), new BlockPos((x << 4) + 15, 63, (z << 4) + 15)))
                if (getBlockState(pos).isAir()) blocks.put(pos.immutable(), flatFloor);
        return new LevelChunk(this, x, z);
    }

    public int getMinBuildHeight() {
        return MIN_Y;
    }

    /** The y just above the highest block of the column that blocks motion (leaves left out). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof LeavesBlock) continue;
            if (!state.getCollisionShape(this, pos).isEmpty() || !state.getFluidState().isEmpty()) return y + 1;
        }
        return MIN_Y;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // ---- sky, light, weather, time ----

    /** No full opaque block at or above the position, in a dimension with sky light. */
    public boolean canSeeSky(BlockPos pos) {
        if (!dimensionType.hasSkyLight()) return false;
        for (int y = Math.max(pos.getY(), MIN_Y); y < MAX_Y; y++) {
            BlockPos at = new BlockPos(pos.getX(), y, pos.getZ());
            if (getBlockState(at).isSolidRender(this, at)) return false;
        }
        return true;
    }

    /** Sky light: 15 under open sky. Block light: the brightest source, less one per step of distance. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light is all or nothing here: a spot under an overhang gets 0, where the game's sky
        // light spreading sideways gives it some.
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int light = 0;
        // Walls do not stop light here, unlike the game's light engine: a source of 14 two steps
        // away through stone still gives 12.
        for (Map.Entry<BlockPos, Integer> source : lightSources.entrySet())
            light = Math.max(light, source.getValue() - source.getKey().distManhattan(pos));
        return light;
    }

    /** The brighter of sky light (dimmed at night) and block light. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        // Night takes 11 off at once here; the game's sky darkening grows gradually with the time
        // of day, rain and thunder.
        int sky = getBrightness(LightLayer.SKY, pos) - (isDay() ? 0 : 11);
        return Math.max(sky, getBrightness(LightLayer.BLOCK, pos));
    }

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    /** Day runs from time 23000 to 13000 of the 24000-tick day; dimensions with fixed time have none. */
    public boolean isDay() {
        long clock = dayTime % 24000L;
        return !dimensionType.hasFixedTime() && (clock < 13000L || clock >= 23000L);
    }

    public boolean isNight() {
        return !dimensionType.hasFixedTime() && !isDay();
    }

    public boolean isRaining() { return raining; }

    /**
     * Any dimension can thunder here; the game's Level reports none where there is no sky light or
     * there is a ceiling.
     */
    public boolean isThundering() { return raining && thundering; }

    /** Rain falls there: raining, open sky, and a biome with rain rather than snow. */
    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) return false;
        Biome here = getBiome(pos).value();
        return here.hasPrecipitation() && !here.coldEnoughToSnow(pos);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes are kept per 16x16 chunk column at every height; the game keeps them per 4x4x4
        // cell.
        ResourceKey<Biome> set = biomes.get(((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL));
        if (set != null) return registryAccess.registryOrThrow(Registries.BIOME).getHolderOrThrow(set);
        if (biome == null) biome = registryAccess.registryOrThrow(Registries.BIOME).getHolderOrThrow(Biomes.PLAINS);
        return biome;
    }

    /** World data (there is no world generation here): the biome of the chunk column at pos; plains where none is set. */
    public void setBiome(BlockPos pos, ResourceKey<Biome> key) {
        biomes.put(((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL), key);
    }

    // ---- the world ----

    public RandomSource getRandom() { return random; }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionType dimensionType() { return dimensionType; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public GameRules getGameRules() { return gameRules; }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public FeatureFlagSet enabledFeatures() { return FeatureFlagSet.of(); }

    public abstract RecipeManager getRecipeManager();

    public MinecraftServer getServer() { return null; }

    // ---- entities ----

    /** EntityJoinLevelEvent is posted first; cancelled, the entity stays out. */
    public boolean addFreshEntity(Entity entity) {
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // The same entity can be added twice here; the game's level refuses one whose UUID is
        // already present.
        entities.add(entity);
        return true;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player) players.add(player);
        return players;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities)
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity)))
                found.add(type.cast(entity));
        return found;
    }

    /** The nearest player within the distance (any distance when negative); spectators never, creative ones unless asked. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            if (player.isSpectator() || (creativePlayers && player.isCreative())) continue;
            double d = player.distanceToSqr(x, y, z);
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** No block collision box meets the area. */
    public boolean noCollision(Entity entity, AABB area) {
        // Only cells the area overlaps are read, so a shape rising out of the cell below (a fence
        // reaching y 1.5 under an area from y 1.2) is missed; the game's noCollision also checks
        // those, solid entities and the world border.
        for (int x = (int) Math.floor(area.minX); x <= (int) Math.floor(area.maxX); x++)
            for (int y = (int) Math.floor(area.minY); y <= (int) Math.floor(area.maxY); y++)
                for (int z = (int) Math.floor(area.minZ); z <= (int) Math.floor(area.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB box : getBlockState(pos).getCollisionShape(this, pos).toAabbs())
                        if (box.move(new Vec3(x, y, z)).intersects(area)) return false;
                }
        return true;
    }

    /** Walks the ray in small steps; the first block shape or picked fluid on the way is hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 delta = context.to.subtract(context.from);
        // Hits fall on steps of 0.02, so the point can lie up to one step past the surface; the
        // game's clip finds the exact crossing.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(delta.lengthSqr()) / 0.02));
        Vec3 previous = context.from;
        for (int i = 0; i <= steps; i++) {
            Vec3 at = context.from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at);
            BlockState state = getBlockState(pos);
            VoxelShape shape = context.block == ClipContext.Block.COLLIDER
                    ? state.getCollisionShape(this, pos) : state.getShape(this, pos);
            AABB hit = null;
            for (AABB box : shape.toAabbs()) {
                AABB placed = box.move(new Vec3(pos.getX(), pos.getY(), pos.getZ()));
                if (inside(placed, at)) hit = placed;
            }
            FluidState fluid = getFluidState(pos);
            if (hit == null && (context.fluid == ClipContext.Fluid.ANY ? !fluid.isEmpty()
                    : context.fluid == ClipContext.Fluid.SOURCE_ONLY && fluid.isSource()))
                hit = new AABB(pos);
            if (hit != null) return new BlockHitResult(at, face(hit, previous, delta), pos, i == 0);
            previous = at;
        }
        return BlockHitResult.miss(context.to, face(new AABB(BlockPos.containing(context.to)), context.from, delta),
                BlockPos.containing(context.to));
    }

    private static boolean inside(AABB box, Vec3 at) {
        return at.x >= box.minX && at.x <= box.maxX && at.y >= box.minY && at.y <= box.maxY
                && at.z >= box.minZ && at.z <= box.maxZ;
    }

    /** The face of the box the ray came through: the side the previous point lay on, else against the ray. */
    private static Direction face(AABB box, Vec3 previous, Vec3 delta) {
        if (previous.y > box.maxY) return Direction.UP;
        if (previous.y < box.minY) return Direction.DOWN;
        if (previous.x < box.minX) return Direction.WEST;
        if (previous.x > box.maxX) return Direction.EAST;
        if (previous.z < box.minZ) return Direction.NORTH;
        if (previous.z > box.maxZ) return Direction.SOUTH;
        double ax = Math.abs(delta.x), ay = Math.abs(delta.y), az = Math.abs(delta.z);
        if (ay >= ax && ay >= az) return delta.y > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return delta.x > 0 ? Direction.WEST : Direction.EAST;
        return delta.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /**
     * The blast (its effect on entities is not simulated): blocks within the radius that it is strong
     * enough for there (1.3 x radius, less the distance, against the resistance) are listed, Detonate is
     * posted, the listed blocks break with their drops, and a fiery one sets a third of the spots with a
     * solid floor alight.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        // The interaction is ignored here: blocks break even for a MOB blast with mobGriefing off,
        // where the game's Level makes a blast that keeps blocks.
        Explosion explosion = new Explosion(source, x, y, z, radius, fire);
        List<BlockPos> affected = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(new Vec3(x, y, z)).offset(-r, -r, -r),
                BlockPos.containing(new Vec3(x, y, z)).offset(r, r, r))) {
            BlockState state = getBlockState(pos);
            double distance = Math.sqrt(Vec3.atCenterOf(pos).subtract(new Vec3(x, y, z)).lengthSqr());
            // The same blast always breaks the same blocks here; the game's explosion casts rays
            // whose strength is randomised, so its edge varies.
            if (!state.isAir() && distance <= radius
                    && radius * 1.3 - distance > (state.getExplosionResistance(this, pos, explosion) + 0.3) * 0.3)
                affected.add(pos.immutable());
        }
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ExplosionEvent.Detonate(this, explosion, affected));
        for (BlockPos pos : affected) destroyBlock(pos, true);
        if (fire) for (BlockPos pos : affected)
            if (getBlockState(pos).isAir() && getBlockState(pos.below()).isSolidRender(this, pos.below()) && random.nextInt(3) == 0)
                setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
        return explosion;
    }

    // ---- effects nobody sees here ----

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public enum ExplosionInteraction {
        MOB,
        TNT
    }
}
