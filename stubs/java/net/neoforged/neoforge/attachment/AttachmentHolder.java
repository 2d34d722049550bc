// Stand-in for the host (not the real game): something that carries attachment data by type.
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return Optional.ofNullable((T) attachments.get(type.get()));
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        // Null data is stored here, then reads as absent, so getData makes a new default;
        // NeoForge's setData rejects null.
        T old = (T) attachments.put(type.get(), data);
        if (type.get().syncTo() != null) syncData(type.get());
        return old;
    }

    /** NeoForge sends a synced attachment when it is set; holders with a client counterpart do it. */
    protected void syncData(AttachmentType<?> type) {}

    /** The serializable attachments through their codecs, by attachment id. */
    public CompoundTag serializeAttachments() {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            if (type.codec() != null) tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), encode(type, value));
        });
        return tag;
    }

    public void deserializeAttachments(CompoundTag tag) {
        for (AttachmentType<?> type : NeoForgeRegistries.ATTACHMENT_TYPES) {
            String key = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString();
            if (type.codec() != null && tag.contains(key)) put(type, type.codec().parse(NbtOps.INSTANCE, tag.get(key)).getOrThrow());
        }
    }

    /** Copies (through the codec) the attachments marked copyOnDeath, or every serializable one when not a death. */
    public void copyAttachmentsTo(AttachmentHolder to, boolean death) {
        attachments.forEach((type, value) -> {
            if (type.codec() != null && (!death || type.copiesOnDeath()))
                to.put(type, type.codec().parse(NbtOps.INSTANCE, encode(type, value)).getOrThrow());
        });
    }

    private void put(AttachmentType<?> type, Object value) {
        attachments.put(type, value);
        if (type.syncTo() != null) syncData(type);
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(AttachmentType<T> type, Object value) {
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) value).getOrThrow();
    }
}
