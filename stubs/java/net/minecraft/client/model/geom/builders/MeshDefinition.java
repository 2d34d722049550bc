// Stand-in for the host (not the real game): an unbaked model: a root part with named child parts.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(CubeListBuilder.create());

    public PartDefinition getRoot() { return root; }

    public static class PartDefinition {
        private final CubeListBuilder cubes;
        private final Map<String, PartDefinition> children = new LinkedHashMap<>();

        PartDefinition(CubeListBuilder cubes) {
            this.cubes = cubes;
        }

        public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
            PartDefinition child = new PartDefinition(cubes);
            // Replacing a child drops its own children here; the game carries them over to the new
            // part. The pose is ignored.
            children.put(name, child);
            return child;
        }

        ModelPart bake() {
            Map<String, ModelPart> baked = new LinkedHashMap<>();
            children.forEach((name, child) -> baked.put(name, child.bake()));
            return new ModelPart(cubes.boxes, baked);
        }
    }
}
