// Stand-in for the host (not the real game): posted when bone meal is used on a block.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BonemealEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final Level level;
    private final ItemStack stack;

    public BonemealEvent(Player player, Level level, ItemStack stack) {
        this.player = player;
        this.level = level;
        this.stack = stack;
    }

    public Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    public ItemStack getStack() {
        return stack;
    }
}
