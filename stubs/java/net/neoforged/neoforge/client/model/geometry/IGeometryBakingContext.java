// Stand-in for the host (not the real game): what a model file says about how its geometry is baked.
package net.neoforged.neoforge.client.model.geometry;

import com.mojang.math.Transformation;

import net.minecraft.client.renderer.block.model.ItemTransforms;

public interface IGeometryBakingContext {
    Transformation getRootTransform();

    ItemTransforms getTransforms();
}
