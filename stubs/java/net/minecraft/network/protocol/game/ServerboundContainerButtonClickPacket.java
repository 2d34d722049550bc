// Stand-in for the host (not the real game): packet with a button a player clicked in a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public record ServerboundContainerButtonClickPacket(int containerId, int buttonId) implements Packet<PacketListener> {
}
