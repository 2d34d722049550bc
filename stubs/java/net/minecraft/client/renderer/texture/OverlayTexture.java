// Stand-in for the host (not the real game): the hurt/white overlay; NO_OVERLAY draws none.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
}
