// Stand-in for the host (not the real game): posted to decide how long an item burns as fuel.
package net.neoforged.neoforge.event.furnace;

import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class FurnaceFuelBurnTimeEvent extends Event implements ICancellableEvent {
    private final RecipeType<?> recipeType;
    private int burnTime;

    /**
     * No item stack is carried here, unlike NeoForge's event, from which listeners read the fuel
     * item.
     */
    public FurnaceFuelBurnTimeEvent(int burnTime, RecipeType<?> recipeType) {
        this.burnTime = burnTime;
        this.recipeType = recipeType;
    }

    public RecipeType<?> getRecipeType() {
        return recipeType;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(int burnTime) {
        this.burnTime = burnTime;
    }
}
