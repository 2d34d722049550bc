// Stand-in for the host (not the real game): a villager.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;

public class Villager extends PathfinderMob {
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public void setTradingPlayer(Player player) { tradingPlayer = player; }

    /** A trade was taken: TradeWithVillagerEvent is posted for the trading player. */
    public void notifyTrade(MerchantOffer offer) {
        // Only the event happens here; the game's villager also counts the offer's use and gains
        // trade experience.
        if (tradingPlayer != null) NeoForge.EVENT_BUS.post(new TradeWithVillagerEvent(tradingPlayer));
    }
}
