// Stand-in for the host (not the real game): packet with a chat line a player typed.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<PacketListener> {
}
