// Stand-in for the host (not the real game): a mob's path follower (no pathfinding runs here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    protected PathNavigation(Mob mob, Level level) {
    }

    /** Where the mob is headed; no path is searched and nothing moves the mob here. */
    private net.minecraft.world.phys.Vec3 target;

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }

    /**
     * Always true here, and the mob never arrives; the game's gives false when no path is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        target = new net.minecraft.world.phys.Vec3(x, y, z);
        return true;
    }

    public boolean isDone() { return target == null; }

    public net.minecraft.core.BlockPos getTargetPos() { return target == null ? null : net.minecraft.core.BlockPos.containing(target); }

    public void stop() { target = null; }
}
