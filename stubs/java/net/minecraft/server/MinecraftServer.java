// Stand-in for the host (not the real game): the server, with its levels, players, recipes and queued tasks.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import mezz.jei.library.Jei;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

public class MinecraftServer implements Executor {
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<String, PlayerAdvancements> playerAdvancements = new HashMap<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Saved player data by name, as the game keeps it in its playerdata folder. */
    private final Map<String, CompoundTag> playerData = new HashMap<>();
    protected final Queue<Runnable> tasks = new ArrayDeque<>();
    private ClientLevel clientLevel;

    /** Makes the overworld, the nether and the end, all from the world seed, and posts their Load. */
    public MinecraftServer(long seed) {
        recipeManager.replaceRecipes(ServerResources.recipes());
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(dimension, new ServerLevel(this, dimension, seed));
        for (ServerLevel level : levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    /** A player's advancement progress, kept by name across logins and respawns. */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return playerAdvancements.computeIfAbsent(player.getName().getString(), name -> new PlayerAdvancements(advancements));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Queues a task for the server thread to run later. */
    @Override
    public void execute(Runnable task) {
        // Always queued for the next tick, even when called on the server thread, where the game
        // runs the task at once.
        tasks.add(task);
    }

    private int tickCount;

    public int getTickCount() { return tickCount; }

    /** One server tick: the count, the queued tasks, then each level. */
    public void tick() {
        tickCount++;
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        for (ServerLevel level : levels.values()) level.tick();
    }

    /** A player joins at the overworld spawn with any saved data, gets a client twin, and the login is posted. */
    public ServerPlayer login(String name) {
        // In the game, joining, leaving and respawning belong to PlayerList, not to the server
        // class.
        ServerPlayer player = place(name);
        CompoundTag saved = playerData.get(name);
        if (saved != null) player.load(saved);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Saves the player and takes them out of the game. */
    public void logout(ServerPlayer player) {
        savePlayer(player);
        players.remove(player);
        player.serverLevel().removePlayerImmediately(player);
        if (Minecraft.getInstance().player == player.connection.client) Minecraft.getInstance().player = null;
    }

    public CompoundTag savePlayer(ServerPlayer player) {
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        playerData.put(player.getName().getString(), tag);
        return tag;
    }

    /** As the game's PlayerList.respawn: a new player at spawn restored from the dead one, then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer dead, boolean keepEverything) {
        players.remove(dead);
        dead.serverLevel().removePlayerImmediately(dead);
        LocalPlayer client = Minecraft.getInstance().player;
        ServerPlayer player = place(dead.getName().getString());
        if (client != dead.connection.client) Minecraft.getInstance().player = client;
        player.restoreFrom(dead, keepEverything);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    private ServerPlayer place(String name) {
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, name);
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        if (clientLevel == null) {
            // The client joins: it gets the server's recipes, and JEI (optional) starts on them.
            clientLevel = new ClientLevel(Level.OVERWORLD, registryAccess);
            clientLevel.getRecipeManager().replaceRecipes(recipeManager.getRecipes());
            Minecraft.getInstance().level = clientLevel;
            if (ModLoader.getDist() == Dist.CLIENT) Jei.start();
        }
        player.connection.client = new LocalPlayer(clientLevel, player.connection);
        player.connection.client.moveTo(player.position());
        Minecraft.getInstance().level = clientLevel;
        Minecraft.getInstance().player = player.connection.client;
        players.add(player);
        getPlayerAdvancements(player).setPlayer(player);
        level.addFreshEntity(player);
        return player;
    }
}
