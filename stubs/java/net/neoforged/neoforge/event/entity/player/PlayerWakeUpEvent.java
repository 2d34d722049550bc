// Stand-in for the host (not the real game): posted when a player gets out of bed.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean wakeImmediately;
    private final boolean updateLevel;

    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
        this.wakeImmediately = wakeImmediately;
        this.updateLevel = updateLevel;
    }

    public boolean wakeImmediately() { return wakeImmediately; }

    /** False when the server itself wakes the player, as at the end of the night. */
    public boolean updateLevel() { return updateLevel; }
}
