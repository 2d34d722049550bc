// Stand-in for the host (not the real game): the rotation a model is baked with.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;

@FunctionalInterface
public interface ModelState {
    Transformation getRotation();
}
