// Stand-in for the host (not the real game): the animation shown while using an item.
package net.minecraft.world.item;

/**
 * Has fewer values than the game's UseAnim, which also has BLOCK and SPEAR.
 */
public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BOW
}
