// Stand-in for the host (not the real game): sends payloads; the in-process connection picks them up from the queue.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final Queue<Map.Entry<ServerPlayer, CustomPacketPayload>> TO_PLAYERS = new ConcurrentLinkedQueue<>();

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        TO_PLAYERS.add(Map.entry(player, payload));
        for (CustomPacketPayload more : payloads) TO_PLAYERS.add(Map.entry(player, more));
    }
}
