// Stand-in for the host (not the real game): read access to a level.
package net.minecraft.world.level;

/**
 * Extends only BlockGetter here; the game's LevelReader also declares biome and light queries.
 */
public interface LevelReader extends BlockGetter {
}
