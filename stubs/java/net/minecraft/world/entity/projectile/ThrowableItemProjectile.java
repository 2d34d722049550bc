// Stand-in for the host (not the real game): a thrown projectile that shows an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter,
                                   Level level) {
        this(type, level);
        moveTo(new Vec3(shooter.getX(), shooter.getEyePosition().y - 0.1, shooter.getZ()));
        owner = shooter;
    }

    public void setItem(ItemStack stack) { this.item = stack; }

    /** The item it shows: the one set, else its default item. */
    public ItemStack getItem() { return item.isEmpty() ? new ItemStack(getDefaultItem()) : item; }

    protected abstract Item getDefaultItem();
}
