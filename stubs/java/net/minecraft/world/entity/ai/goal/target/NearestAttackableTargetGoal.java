// Stand-in for the host (not the real game): a goal to target the nearest matching entity (sight and paths are not weighed here).
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    private final Predicate<LivingEntity> targetConditions;
    private LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /**
     * randomInterval, mustSee and mustReach are ignored here; the game's goal searches on about
     * one tick in randomInterval and, with mustSee, needs line of sight.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> targetConditions) {
        this.mob = mob;
        this.targetType = targetType;
        this.targetConditions = targetConditions;
    }

    /** The nearest living entity of the class within 16 blocks (the default follow range) that the conditions pass. */
    @Override
    public boolean canUse() {
        target = null;
        for (T entity : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(16.0),
                e -> e != mob && e.isAlive() && (targetConditions == null || targetConditions.test(e))))
            if (target == null || mob.distanceToSqr(entity) < mob.distanceToSqr(target)) target = entity;
        return target != null;
    }

    @Override
    public void start() { mob.setTarget(target); }

    @Override
    public void stop() { mob.setTarget(null); }
}
