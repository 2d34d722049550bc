// Stand-in for the host (not the real game): the payload that carries synced attachments to a client.
package net.neoforged.neoforge.network.payload;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Has no fields here, unlike NeoForge's payload, which carries the attachment data.
 */
public record SyncAttachmentsPayload() implements CustomPacketPayload {
    public static final Type<SyncAttachmentsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("neoforge", "sync_attachments"));

    @Override
    public Type<SyncAttachmentsPayload> type() {
        return TYPE;
    }
}
