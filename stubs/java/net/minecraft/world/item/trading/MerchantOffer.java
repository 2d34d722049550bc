// Stand-in for the host (not the real game): one trade a merchant offers: what it costs and what it gives.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    /**
     * Both arguments are dropped here; the game's offer keeps its cost and result.
     */
    public MerchantOffer(ItemStack cost, ItemStack result) {
    }
}
