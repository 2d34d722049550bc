/*
 * Sets up tests: server() has ModLoader load the mod for Dist.CLIENT and then builds a
 * MinecraftServer, and join() logs a player in by name on a server, so a test calls server()
 * first.
 */
package dev.qualevex;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Loads the mod once, as the loader wires it, and starts servers with players. */
final class TestHost {
    private TestHost() {}

    static MinecraftServer server() {
        ModLoader.load(Dist.CLIENT);
        return new MinecraftServer(0L);
    }

    static ServerPlayer join(MinecraftServer server, String name) {
        return server.login(name);
    }
}
