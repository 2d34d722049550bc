// Stand-in for the host (not the real game): the items a player has just used and must wait on.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /** Starts (or restarts) a cooldown of the given ticks on every stack of the item. */
    public void addCooldown(Item item, int ticks) {
        // Only the ticks left are kept here; the game's class also keeps start and end times so it
        // can report how much of a cooldown remains.
        cooldowns.put(item, ticks);
    }

    public boolean isOnCooldown(Item item) { return cooldowns.containsKey(item); }

    /** One tick passes; cooldowns that run out end. */
    public void tick() {
        cooldowns.replaceAll((item, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }
}
