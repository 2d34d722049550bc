// Stand-in for the host (not the real game): a biome's climate (temperature, precipitation).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final float temperature;
    private final boolean hasPrecipitation;

    public Biome(float temperature, boolean hasPrecipitation) {
        this.temperature = temperature;
        this.hasPrecipitation = hasPrecipitation;
    }

    public boolean hasPrecipitation() { return hasPrecipitation; }

    /** Colder with height above y 80; snow falls below 0.15. */
    public boolean coldEnoughToSnow(BlockPos pos) {
        // There is no noise term here, unlike the game, which adds position-based noise to the
        // height above 80, so its snow line varies from place to place.
        float height = Math.max(0, pos.getY() - 80) * 0.05F / 40.0F;
        return temperature - height < 0.15F;
    }
}
