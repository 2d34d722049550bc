// Stand-in for the host (not the real game): a renderer that layers draw on top of, with its model.
package net.minecraft.client.renderer.entity.layers;

public interface RenderLayerParent<T, M> {
    M getModel();
}
