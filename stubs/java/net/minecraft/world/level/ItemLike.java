// Stand-in for the host (not the real game): something that stands for an item (an item, or a block's item).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();

    /** What tooltips are made with; declared here so items and blocks both see it as TooltipContext. */
    interface TooltipContext {
        /**
         * The level is ignored here; the game's context reads registries from it.
         */
        static TooltipContext of(Level level) { return new TooltipContext() {}; }
    }
}
