// Stand-in for the host (not the real game): the dye colour of an item.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {}
