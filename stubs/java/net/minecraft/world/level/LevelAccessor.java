// Stand-in for the host (not the real game): read and write access to a level.
package net.minecraft.world.level;

/**
 * Declares nothing itself; the game's LevelAccessor adds many methods, such as getLevelData.
 */
public interface LevelAccessor extends LevelReader {
}
