// Stand-in for the host (not the real game): a level run by the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, server.registryAccess());
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public RecipeManager getRecipeManager() { return server.getRecipeManager(); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public long getSeed() { return seed; }

    public void setDayTime(long time) { dayTime = time; }

    /**
     * The clear and rain times are ignored and only the two flags are set, while the game also
     * keeps both durations and counts down to the next weather change.
     */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public BlockPos getSharedSpawnPos() { return sharedSpawnPos; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public void removePlayerImmediately(ServerPlayer player) {
        player.discard();
        entities.remove(player);
    }

    /** One game tick: time, entities (players with their tick event), block entities, block ticks, random ticks. */
    public void tick() {
        gameTime++;
        dayTime++;
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(entity instanceof Player player ? new PlayerTickEvent.Post(player)
                    : new EntityTickEvent.Post(entity));
        }
        List<ServerPlayer> sleepers = players();
        if (!sleepers.isEmpty() && sleepers.stream().allMatch(Player::isSleepingLongEnough)) {
            // Every player in the level must be asleep here, while the game leaves out spectators,
            // applies the playersSleepingPercentage rule and also clears the weather on waking.
            dayTime += 24000L - dayTime % 24000L; // everyone slept the night through: morning, and all wake
            for (ServerPlayer player : sleepers) player.stopSleepInBed(false, false);
        }
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) tickBlockEntity(blockEntity);
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(tick -> tick.due() <= gameTime && due.add(tick));
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) state.tick(this, tick.pos(), random);
        }
        // 3 random ticks per 16x16x16 section, and the level holds only set blocks: each has a 3/4096 chance.
        for (Map.Entry<BlockPos, BlockState> block : List.copyOf(blocks.entrySet()))
            if (block.getValue().isRandomlyTicking() && random.nextInt(4096) < 3
                    && getBlockState(block.getKey()) == block.getValue())
                block.getValue().randomTick(this, block.getKey(), random);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        if (getBlockEntity(blockEntity.getBlockPos()) != blockEntity) return;
        BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    /** Particles are not shown here; answers how many players were sent them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // This always returns 0 because no player is sent anything, while the game sends the
        // particles to each player close enough and counts them.
        return 0;
    }
}
