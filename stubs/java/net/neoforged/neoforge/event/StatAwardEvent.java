// Stand-in for the host (not the real game): posted when a player is awarded a statistic.
package net.neoforged.neoforge.event;

import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class StatAwardEvent extends PlayerEvent implements ICancellableEvent {
    private final Stat<?> stat;
    private final int value;

    public StatAwardEvent(Player player, Stat<?> stat, int value) {
        super(player);
        this.stat = stat;
        this.value = value;
    }

    public Stat<?> getStat() {
        return stat;
    }

    public int getValue() {
        return value;
    }
}
