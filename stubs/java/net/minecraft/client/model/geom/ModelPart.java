// Stand-in for the host (not the real game): a baked model part: its boxes and named children; drawing draws nothing.
package net.minecraft.client.model.geom;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    public final int boxes;
    private final Map<String, ModelPart> children;

    public ModelPart(int boxes, Map<String, ModelPart> children) {
        this.boxes = boxes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    /**
     * Leaves the pose unchanged, unlike the game, which applies the part's offset and rotation.
     */
    public void translateAndRotate(PoseStack pose) {}

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) {}
}
