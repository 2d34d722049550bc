// Stand-in for the host (not the real game): packet with an entity event id for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundEntityEventPacket(int entityId, byte eventId) implements Packet<PacketListener> {
    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this(entity.getId(), eventId);
    }
}
