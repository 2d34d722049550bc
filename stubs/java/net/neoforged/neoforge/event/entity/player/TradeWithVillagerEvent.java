// Stand-in for the host (not the real game): posted when a player completes a trade.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/**
 * Carries only the player, unlike NeoForge's event, which also carries the merchant offer and the
 * villager.
 */
public class TradeWithVillagerEvent extends PlayerEvent {
    public TradeWithVillagerEvent(Player player) {
        super(player);
    }
}
