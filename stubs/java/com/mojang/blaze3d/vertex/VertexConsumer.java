// Stand-in for the host (not the real game): where geometry would be drawn; nothing is drawn here.
package com.mojang.blaze3d.vertex;

/**
 * Empty here; the game's interface has vertex methods.
 */
public interface VertexConsumer {}
