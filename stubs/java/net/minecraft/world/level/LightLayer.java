// Stand-in for the host (not the real game): the two kinds of light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
