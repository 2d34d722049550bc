// Stand-in for the host (not the real game): one 16x16 column of a level (blocks live in the level here).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    /**
     * Both arguments are ignored here, while the game's chunk keeps its level and its position.
     */
    public LevelChunk(Level level, int x, int z) {
    }
}
