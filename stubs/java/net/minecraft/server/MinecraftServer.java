// Stand-in for the host (not the real game): the server, with its levels, recipes and queued tasks.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer implements Executor {
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    protected final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Makes the overworld, the nether and the end, all from the world seed. */
    public MinecraftServer(long seed) {
        for (ResourceKey<Level> dimension : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(dimension, new ServerLevel(this, dimension, seed));
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** Queues a task for the server thread to run later. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }
}
