// Stand-in for the host (not the real game): a player's connection; it keeps what was sent to the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** The client-side twin at the other end of this in-process connection (none until login). */
    public LocalPlayer client;
    /** Every packet sent to this player, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only records the packet; nothing is encoded or delivered to a client.
     */
    public void send(Packet<?> packet) { sent.add(packet); }

    /** A chat line from the client: ServerChatEvent is posted; unless cancelled, every player is shown it. */
    public void handleChat(ServerboundChatPacket packet) {
        if (NeoForge.EVENT_BUS.post(new ServerChatEvent(player, packet.message())).isCanceled()) return;
        // The game sends signed player chat through a chat type, not a literal system message as
        // here.
        Component line = Component.literal("<" + player.getName().getString() + "> " + packet.message());
        for (ServerPlayer other : player.server.getPlayers()) other.sendSystemMessage(line);
    }

    /** A menu button from the client: the open menu of that id, still valid, is clicked; a true answer broadcasts. */
    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != packet.containerId() || !menu.stillValid(player)) return;
        if (menu.clickMenuButton(player, packet.buttonId())) menu.broadcastChanges();
    }

    /** The stand-in client runs in the same JVM with the mod loaded, so it speaks every channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return true; }

    /** What the other end reads: the value written to bytes with the codec and read back. */
    public <T> T carry(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.server.registryAccess());
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }
}
