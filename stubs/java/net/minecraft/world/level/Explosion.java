// Stand-in for the host (not the real game): an explosion: where, how strong, who caused it, how it burns.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;

    public Explosion(Entity source, double x, double y, double z, float radius, boolean fire) {
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
    }

    public Entity getDirectSourceEntity() { return source; }
}
