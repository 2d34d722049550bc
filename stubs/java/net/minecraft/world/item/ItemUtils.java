// Stand-in for the host (not the real game): helpers for drinking and for swapping a used item for its result.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {}

    public static InteractionResultHolder<ItemStack> startUsingInstantly(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /**
     * Uses up one of the held stack and returns what the hand should hold: the filled item when the
     * stack ran out, else the rest of the stack (the filled item then goes to the inventory or the ground).
     * Creative players keep their stack and get nothing.
     */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        // The game instead gives a creative player the filled item when the inventory lacks one,
        // and still keeps the stack.
        if (player.getAbilities().instabuild) return empty;
        empty.shrink(1);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }
}
