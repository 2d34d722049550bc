// Stand-in for the host (not the real game): a registry entry named before it is registered.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @Override
    public T get() {
        if (value == null) bind();
        return Objects.requireNonNull(value, () -> "Trying to access unbound value: " + key);
    }

    @SuppressWarnings("unchecked")
    void bind() {
        MappedRegistry<R> registry = MappedRegistry.byKey(ResourceKey.createRegistryKey(key.registry()));
        // A missing registry just leaves the value unbound in this stub, so get() fails with a
        // NullPointerException; in NeoForge, get() throws an IllegalStateException for a missing
        // registry.
        if (registry == null) return;
        R found = registry.get(key.location());
        if (found != null && key.location().equals(registry.getKey(found))) value = (T) found;
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder<?> other && other.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
