// Stand-in for the host (not the real game): a player as the client sees it, with its skin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private static final PlayerSkin DEFAULT = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /**
     * Every player gets the default wide skin; the game looks it up from player info.
     */
    public PlayerSkin getSkin() { return DEFAULT; }

    /** Invisibility does not reach the client here. */
    public boolean isInvisible() { return false; }
}
