// Stand-in for the host (not the real game): a kind of fluid (source or flowing).
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultFluidState;

    public Fluid(boolean source) {
        this.defaultFluidState = new FluidState(this, source);
    }

    public FluidState defaultFluidState() { return defaultFluidState; }
}
