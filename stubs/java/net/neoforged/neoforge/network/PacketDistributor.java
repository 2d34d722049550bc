// Stand-in for the host (not the real game): sends payloads over the in-process connection of a player.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the client's player; decoded at once, handled on the server thread (its next tick). */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerGamePacketListenerImpl link = Minecraft.getInstance().player.link;
        deliver(PayloadRegistrar.TO_SERVER, payload, link, link.player, link.player.server);
    }

    /** To the player's client twin, handled at once on the client; dropped when no client is connected. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player.connection.client == null) return;
        // Runnable::run runs the client handler on the sending thread before this returns, whereas
        // NeoForge queues it for the client's main thread.
        deliver(PayloadRegistrar.TO_CLIENT, payload, player.connection, player.connection.client, Runnable::run);
        for (CustomPacketPayload more : payloads)
            deliver(PayloadRegistrar.TO_CLIENT, more, player.connection, player.connection.client, Runnable::run);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> channel,
            CustomPacketPayload payload, ServerGamePacketListenerImpl link, Player receiver, Executor thread) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) channel.get(payload.type());
        if (registration == null) throw new IllegalStateException("No handler registered for " + payload.type());
        T received = link.carry(registration.codec(), (T) payload);
        thread.execute(() -> registration.handler().handle(received, () -> receiver));
    }
}
