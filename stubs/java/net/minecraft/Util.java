// Stand-in for the host (not the real game): the game's clock in milliseconds.
package net.minecraft;

public final class Util {
    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
