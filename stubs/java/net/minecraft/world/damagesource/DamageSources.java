// Stand-in for the host (not the real game): makes damage sources from the level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        this.damageTypes = registries.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), direct, causing);
    }

    public DamageSource generic() { return source(DamageTypes.GENERIC, null, null); }

    public DamageSource fall() { return source(DamageTypes.FALL, null, null); }

    public DamageSource magic() { return source(DamageTypes.MAGIC, null, null); }

    public DamageSource freeze() { return source(DamageTypes.FREEZE, null, null); }

    public DamageSource dryOut() { return source(DamageTypes.DRY_OUT, null, null); }

    public DamageSource starve() { return source(DamageTypes.STARVE, null, null); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    public DamageSource arrow(net.minecraft.world.entity.projectile.AbstractArrow arrow, Entity shooter) {
        return source(DamageTypes.ARROW, arrow, shooter);
    }

    /**
     * Always uses the explosion type, while the game switches to player_explosion when both
     * entities are given.
     */
    public DamageSource explosion(Entity source, Entity attacker) { return source(DamageTypes.EXPLOSION, source, attacker); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return source(DamageTypes.THROWN, projectile, thrower);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }
}
