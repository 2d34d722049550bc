// Stand-in for the host (not the real game): access to the game's registries (built-in and data-driven).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.ServerResources;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Finds the registry under that key; a data registry not made yet starts empty, for data to fill. */
    @SuppressWarnings("unchecked")
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        ServerResources.bootstrap();
        MappedRegistry<E> registry = MappedRegistry.byKey((ResourceKey<? extends Registry<E>>) key);
        // A key with no registry gives a new empty one, unlike the game, which throws
        // IllegalStateException for a missing registry.
        return registry != null ? registry : new MappedRegistry<>((ResourceKey<? extends Registry<E>>) key);
    }
}
