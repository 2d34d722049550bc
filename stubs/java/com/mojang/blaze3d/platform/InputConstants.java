// Stand-in for the host (not the real game): keyboard key codes and keys.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_I = 73, KEY_J = 74, KEY_LCONTROL = 341;

    private InputConstants() {}

    public record Key(Type type, int value) {}

    public enum Type {
        KEYSYM, SCANCODE;

        /**
         * Makes a new Key on every call; the game caches its keys.
         */
        public Key getOrCreate(int value) { return new Key(this, value); }
    }
}
