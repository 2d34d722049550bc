// Stand-in for the host (not the real game): how an item model is posed in hand, on the ground, ... (all plain here).
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();
}
