// Stand-in for the host (not the real game): a ray to trace through blocks, and what it stops at.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from;
    final Vec3 to;
    final Block block;
    final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // The entity is ignored here; the game's ClipContext builds its collision context from it.
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    /** Which block shape stops the ray. */
    public enum Block {
        COLLIDER,
        OUTLINE
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
