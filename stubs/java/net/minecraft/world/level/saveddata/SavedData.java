// Stand-in for the host (not the real game): data saved with a level under a name.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    /**
     * Nothing reads this flag here, so data is never written out, while the game saves dirty data
     * with its level.
     */
    public void setDirty() {
        dirty = true;
    }

    /** How to make the data fresh and how to load it; the data-fixer type is not used here. */
    public record Factory<T extends SavedData>(Supplier<T> constructor,
                                               BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer,
                                               Object type) {
    }
}
