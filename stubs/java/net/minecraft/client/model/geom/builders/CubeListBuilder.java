// Stand-in for the host (not the real game): collects a part's boxes (only their count is kept).
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    int boxes;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) { return this; }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        boxes++;
        return this;
    }
}
