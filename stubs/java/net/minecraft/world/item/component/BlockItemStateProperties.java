// Stand-in for the host (not the real game): block-state properties a placed block item carries.
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> copy = new HashMap<>(properties);
        copy.put(property.getName(),
                value instanceof StringRepresentable named ? named.getSerializedName() : String.valueOf(value));
        return new BlockItemStateProperties(Map.copyOf(copy));
    }
}
