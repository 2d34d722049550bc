// Stand-in for the host (not the real game): a reference to a registry entry.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    default boolean is(TagKey<T> tag) {
        Optional<ResourceKey<T>> key = unwrapKey();
        if (key.isEmpty()) return false;
        MappedRegistry<T> registry = MappedRegistry.byKey(tag.registry());
        return registry != null && registry.isInTag(tag, key.get().location());
    }

    /** A holder of a registry entry; holders with the same key are equal. */
    final class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        /**
         * Gives null while unbound, while the game's key() throws IllegalStateException.
         */
        public ResourceKey<T> key() { return key; }

        void bindKey(ResourceKey<T> key) { this.key = key; }

        @Override
        public boolean equals(Object o) {
            if (key == null) return this == o;
            return o instanceof Holder<?> other && other.unwrapKey().map(key::equals).orElse(false);
        }

        @Override
        public int hashCode() { return key != null ? key.hashCode() : System.identityHashCode(this); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
