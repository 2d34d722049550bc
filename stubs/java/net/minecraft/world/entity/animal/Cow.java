// Stand-in for the host (not the real game): a cow.
package net.minecraft.world.entity.animal;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A bucket on this cow gives no milk here, unlike the game's.
 */
public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(ItemTags.COW_FOOD); }
}
