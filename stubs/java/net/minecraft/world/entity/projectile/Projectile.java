// Stand-in for the host (not the real game): a shot or thrown entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() { return owner; }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity,
                                  float inaccuracy) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        Vec3 direction = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(Math.toRadians(xRot + zOffset)),
                Math.cos(yaw) * Math.cos(pitch));
        Vec3 carried = shooter.getDeltaMovement();
        // The inaccuracy argument is ignored and the shooter's vertical motion is always dropped
        // in this stub, unlike Minecraft, which adds random spread scaled by inaccuracy and keeps
        // the shooter's vertical motion while it is airborne.
        setDeltaMovement(direction.normalize().scale(velocity).add(carried.x, 0, carried.z));
    }

    /**
     * Flies one tick along its motion (drag 0.99, gravity 0.03): the first living entity on the way
     * other than its owner is hit, else the first block; falling out of the world removes it.
     */
    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        AABB path = new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(0.3);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, path, e -> e != owner && e.isAlive())) {
            hit = new EntityHitResult(target, target.position());
            break;
        }
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        moveTo(to);
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -0.03, 0));
        if (getY() < level().getMinBuildHeight() - 64) discard();
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) onHitEntity(entityHit);
    }

    protected void onHitEntity(EntityHitResult result) {}
}
