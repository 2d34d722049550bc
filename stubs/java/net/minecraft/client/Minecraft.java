// Stand-in for the host (not the real game): the client in this JVM; its player is the twin the client acts as.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();

    public static Minecraft getInstance() { return INSTANCE; }
}
