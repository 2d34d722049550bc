// Stand-in for the host (not the real game): the client's own player, linked in-process to its server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerGamePacketListenerImpl link;

    public LocalPlayer(ClientLevel level, ServerGamePacketListenerImpl link) {
        super(level, link.player.getName().getString());
        this.link = link;
    }

    @Override
    public boolean isCreative() { return link.player.isCreative(); }

    @Override
    public boolean isSpectator() { return link.player.isSpectator(); }
}
