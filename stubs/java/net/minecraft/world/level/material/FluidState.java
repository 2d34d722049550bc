// Stand-in for the host (not the real game): the fluid in a block position (its fluid, and whether a source).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;
    /**
     * Each fluid has a single state here, with no flow amount like the game's fluid states carry.
     */
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean isSource() { return source; }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isInTag(tag, BuiltInRegistries.FLUID.getKey(type));
    }
}
