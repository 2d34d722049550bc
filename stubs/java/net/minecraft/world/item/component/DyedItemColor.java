// Stand-in for the host (not the real game): the dye colour of an item.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    public static final int LEATHER_COLOR = 0xFFA06540;

    /** The stack's dye colour made opaque, or the fallback. */
    public static int getOrDefault(net.minecraft.world.item.ItemStack stack, int fallback) {
        DyedItemColor dyed = stack.get(net.minecraft.core.component.DataComponents.DYED_COLOR);
        return dyed != null ? 0xFF000000 | dyed.rgb() : fallback;
    }
}
