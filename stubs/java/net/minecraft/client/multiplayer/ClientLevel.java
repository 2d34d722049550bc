// Stand-in for the host (not the real game): the client's copy of a level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private static final float[] MOON_BRIGHTNESS = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
    private final RecipeManager recipeManager = new RecipeManager();
    /**
     * Every dimension gets overworld effects in this stub.
     */
    private final DimensionSpecialEffects effects = new DimensionSpecialEffects.OverworldEffects();

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
    }

    @Override
    public RecipeManager getRecipeManager() { return recipeManager; }

    public void setGameTime(long time) { gameTime = time; }

    public void setDayTime(long time) { dayTime = time; }

    public DimensionSpecialEffects effects() { return effects; }

    /** Plain daylight: 1 by day, 0.2 at night. */
    public float getSkyDarken(float partialTick) { return isNight() ? 0.2F : 1.0F; }

    public float getMoonBrightness() { return MOON_BRIGHTNESS[(int) (getDayTime() / 24000L % 8L)]; }

    /** A plain blue sky dimmed by daylight. */
    public Vec3 getSkyColor(Vec3 pos, float partialTick) {
        float light = getSkyDarken(partialTick);
        return new Vec3(0.47 * light, 0.65 * light, 1.0 * light);
    }
}
