// Stand-in for the host (not the real game): a bow.
package net.minecraft.world.item;

/**
 * Unlike the game, it never shoots.
 */
public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
