// Stand-in for the host (not the real game): the kinds of column height the game tracks.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
