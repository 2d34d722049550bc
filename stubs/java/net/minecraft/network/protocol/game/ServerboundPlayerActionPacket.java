// Stand-in for the host (not the real game): a player's dig action sent to the server (only its action here).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
    public enum Action {
        START_DESTROY_BLOCK
    }
}
