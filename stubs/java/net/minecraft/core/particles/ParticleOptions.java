// Stand-in for the host (not the real game): what a spawned particle is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
