// Stand-in for the host (not the real game): an insertion-ordered registry that also holds tag membership.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerResources;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> ALL = new HashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A registry whose lookups of unknown ids answer the entry under {@code defaultId}. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
        synchronized (ALL) {
            ALL.put(key, this);
        }
    }

    /** The registry made last under that registry key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        synchronized (ALL) {
            return (MappedRegistry<T>) ALL.get(key);
        }
    }

    /** A holder made before its value is registered; {@link #register} binds its key. */
    public Holder.Reference<T> createIntrusiveHolder(T value) {
        return byValue.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    public Holder.Reference<T> register(ResourceKey<T> entry, T value) {
        Holder.Reference<T> holder = byValue.get(value);
        if (holder == null) holder = new Holder.Reference<>(entry, value);
        else holder.bindKey(entry);
        // A second entry under the same id replaces the first in this stub, while the game's
        // register throws for a duplicate key or value.
        Holder.Reference<T> old = byId.put(entry.location(), holder);
        if (old != null && old != holder) byValue.remove(old.value());
        byValue.put(value, holder);
        return holder;
    }

    /** Adds entries to a tag (data files and the host fill tags through this). */
    public void bindTag(TagKey<T> tag, Iterable<ResourceLocation> members) {
        // Members only accumulate in this stub, while the game replaces a tag's whole contents
        // when tags are bound again.
        Set<ResourceLocation> set = tags.computeIfAbsent(tag, t -> new HashSet<>());
        for (ResourceLocation id : members) set.add(id);
    }

    public boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        ServerResources.bootstrap();
        Set<ResourceLocation> set = tags.get(tag);
        return set != null && set.contains(id);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null && holder.key() != null ? holder.key().location() : defaultId;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder != null ? holder.value() : null;
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entry) {
        Holder.Reference<T> holder = byId.get(entry.location());
        if (holder == null) throw new IllegalStateException("Missing key in " + key + ": " + entry);
        return holder;
    }

    @Override
    public Iterator<T> iterator() {
        Iterator<Holder.Reference<T>> it = byId.values().iterator();
        return new Iterator<>() {
            @Override public boolean hasNext() { return it.hasNext(); }
            @Override public T next() { return it.next().value(); }
        };
    }
}
