// Stand-in for the host (not the real game): the default feature set.
package net.minecraft.world.flag;

public final class FeatureFlags {
    private FeatureFlags() {}

    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.of();
}
