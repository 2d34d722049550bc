// Stand-in for the host (not the real game): which potion a bottle holds.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    public boolean is(Holder<Potion> potion) {
        return this.potion.isPresent() && this.potion.get().equals(potion);
    }
}
