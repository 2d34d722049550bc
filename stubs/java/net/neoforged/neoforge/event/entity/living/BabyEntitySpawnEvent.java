// Stand-in for the host (not the real game): posted when two mobs breed a child.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
    private final Mob parentA;
    private final Player causedByPlayer;

    public BabyEntitySpawnEvent(Mob parentA, Player causedByPlayer) {
        this.parentA = parentA;
        this.causedByPlayer = causedByPlayer;
    }

    public Mob getParentA() {
        return parentA;
    }

    public Player getCausedByPlayer() {
        return causedByPlayer;
    }
}
