// Stand-in for the host (not the real game): small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float sin(float value) {
        // Exact Math.sin here, unlike the game's Mth.sin, which reads a lookup table.
        return (float) Math.sin(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
