// Stand-in for the host (not the real game): registry lookups handed to save/load code.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
