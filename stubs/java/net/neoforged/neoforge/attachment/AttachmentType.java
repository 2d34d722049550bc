// Stand-in for the host (not the real game): a kind of data attached to entities and block entities.
package net.neoforged.neoforge.attachment;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final Codec<T> codec;
    private final boolean copyOnDeath;
    private final BiPredicate<AttachmentHolder, ServerPlayer> syncTo;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.copyOnDeath = builder.copyOnDeath;
        this.syncTo = builder.syncTo;
        this.streamCodec = builder.streamCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public Codec<T> codec() {
        return codec;
    }

    public boolean copiesOnDeath() {
        return copyOnDeath;
    }

    public BiPredicate<AttachmentHolder, ServerPlayer> syncTo() {
        return syncTo;
    }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;
        private boolean copyOnDeath;
        private BiPredicate<AttachmentHolder, ServerPlayer> syncTo;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (codec == null) throw new IllegalStateException("copyOnDeath needs a serializer");
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(BiPredicate<AttachmentHolder, ServerPlayer> syncTo,
                StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.syncTo = syncTo;
            this.streamCodec = streamCodec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
