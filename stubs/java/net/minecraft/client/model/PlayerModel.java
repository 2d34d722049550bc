// Stand-in for the host (not the real game): the player model; only its body part is used here.
package net.minecraft.client.model;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
    public final ModelPart body = new ModelPart(0, Map.of());
}
