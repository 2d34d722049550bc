// Stand-in for the host (not the real game): why a mob spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER,
    SPAWN_EGG,
    CHUNK_GENERATION,
    COMMAND
}
