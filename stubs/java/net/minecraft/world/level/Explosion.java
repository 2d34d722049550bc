// Stand-in for the host (not the real game): an explosion: where, how strong, who caused it, how it burns.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Entity source;

    public Explosion(Entity source, double x, double y, double z, float radius, boolean fire) {
        // Only the source is kept here; the game's Explosion also keeps the position, radius and
        // fire flag.
        this.source = source;
    }

    public Entity getDirectSourceEntity() { return source; }
}
