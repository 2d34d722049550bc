// Stand-in for the host (not the real game): draws a thrown projectile as the flat sprite of the item it carries.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.projectile.ThrowableItemProjectile;

public class ThrownItemRenderer<T extends ThrowableItemProjectile> extends EntityRenderer<T> {
    /**
     * Draws nothing in this stub, while the game's renderer draws the carried item facing the
     * camera.
     */
    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
