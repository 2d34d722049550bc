// Stand-in for the host (not the real game): packet with a title's fade-in, stay and fade-out ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<PacketListener> {
}
