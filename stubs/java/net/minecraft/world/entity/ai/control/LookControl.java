// Stand-in for the host (not the real game): where a mob wants to look.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Only records the wanted point and never turns the mob, unlike the game.
 */
public class LookControl {
    protected Vec3 wanted;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;

    public LookControl(Mob mob) {
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wanted = entity.getEyePosition();
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
    }
}
