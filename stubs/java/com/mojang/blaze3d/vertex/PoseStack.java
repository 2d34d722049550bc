// Stand-in for the host (not the real game): the stack of render transforms; only its depth is kept.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public int depth;

    /**
     * Only counts the depth; no pose matrices are kept.
     */
    public void pushPose() { depth++; }

    public void popPose() { depth--; }
}
