// Stand-in for the host (not the real game): a player's connection; it keeps what was sent to the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** The client-side twin at the other end of this in-process connection (none until login). */
    public LocalPlayer client;
    /** Every packet sent to this player, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) { sent.add(packet); }

    /** The stand-in client runs in the same JVM with the mod loaded, so it speaks every channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return true; }

    /** What the other end reads: the value written to bytes with the codec and read back. */
    public <T> T carry(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.server.registryAccess());
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }
}
