// Stand-in for the host (not the real game): the size of one sprite frame.
package net.minecraft.client.resources.metadata.animation;

public record FrameSize(int width, int height) {}
