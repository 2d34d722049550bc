// Stand-in for the host (not the real game): a chicken, with its egg timer.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public int eggTime = random.nextInt(6000) + 6000;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }
}
