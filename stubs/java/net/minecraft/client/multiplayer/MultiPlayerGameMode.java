// Stand-in for the host (not the real game): the client's side of the player's actions, sent to the server in-process.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class MultiPlayerGameMode {
    /** Sends a menu button click; the server handles it on its next tick. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerGamePacketListenerImpl link = Minecraft.getInstance().player.link;
        link.player.server.execute(() -> link.handleContainerButtonClick(new ServerboundContainerButtonClickPacket(containerId, buttonId)));
    }

    /** Survival and adventure players can be hurt; the game mode is the server player's. */
    public boolean canHurtPlayer() {
        var player = Minecraft.getInstance().player;
        return player != null && !player.isCreative() && !player.isSpectator();
    }
}
