// Stand-in for the host (not the real game): the single "no value" value.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
