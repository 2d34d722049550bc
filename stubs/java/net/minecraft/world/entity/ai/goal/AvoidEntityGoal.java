// Stand-in for the host (not the real game): a goal to flee entities of a class (no AI runs here).
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    protected final float maxDist;
    private final double walkSpeedModifier;
    private final Predicate<LivingEntity> predicateOnAvoidEntity;

    /**
     * The sprint speed is ignored and the aim is a fixed point eight blocks away, unlike the game,
     * which picks a random reachable spot and sprints once the fled entity is within seven blocks.
     */
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
                           double sprintSpeedModifier, Predicate<LivingEntity> predicateOnAvoidEntity) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.predicateOnAvoidEntity = predicateOnAvoidEntity;
    }

    private net.minecraft.world.phys.Vec3 away;

    /** The nearest entity of the class within reach that the predicate picks is fled: the spot eight blocks away from it is the aim. */
    @Override
    public boolean canUse() {
        T nearest = null;
        for (T entity : mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist),
                e -> e != mob && predicateOnAvoidEntity.test(e)))
            if (nearest == null || mob.distanceToSqr(entity) < mob.distanceToSqr(nearest)) nearest = entity;
        if (nearest == null) return false;
        away = mob.position().add(mob.position().subtract(nearest.position()).normalize().scale(8.0));
        return true;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() { mob.getNavigation().moveTo(away.x, away.y, away.z, walkSpeedModifier); }

    @Override
    public void stop() { mob.getNavigation().stop(); }
}
