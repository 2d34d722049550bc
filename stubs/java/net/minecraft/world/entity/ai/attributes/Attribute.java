// Stand-in for the host (not the real game): a numeric property of living entities, with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;

    /**
     * The description id is dropped here; the game's Attribute keeps it.
     */
    public Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }
}
