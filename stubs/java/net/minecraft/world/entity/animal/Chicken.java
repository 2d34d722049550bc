// Stand-in for the host (not the real game): a chicken, with its egg timer.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public int eggTime = random.nextInt(6000) + 6000;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(ItemTags.CHICKEN_FOOD); }

    /** A grown hen lays an egg when its timer runs out, and the timer starts again. */
    @Override
    public void tick() {
        super.tick();
        // Unlike the game, a chicken jockey lays too, and laying plays no sound.
        if (!level().isClientSide && isAlive() && !isBaby() && --eggTime <= 0) {
            spawnAtLocation(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("egg"))));
            eggTime = random.nextInt(6000) + 6000;
        }
    }
}
