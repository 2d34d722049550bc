// Stand-in for the host (not the real game): the kinds of click a player makes on a menu slot.
package net.minecraft.world.inventory;

/**
 * Minecraft also has SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL, absent from this stub.
 */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
