// Stand-in for the host (not the real game): one trade a merchant offers: what it costs and what it gives.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack cost;
    private final ItemStack result;

    public MerchantOffer(ItemStack cost, ItemStack result) {
        this.cost = cost;
        this.result = result;
    }

    public ItemStack getCostA() { return cost; }

    public ItemStack getResult() { return result; }
}
