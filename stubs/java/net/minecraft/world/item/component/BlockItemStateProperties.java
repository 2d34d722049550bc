// Stand-in for the host (not the real game): block-state properties a placed block item carries.
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> copy = new HashMap<>(properties);
        copy.put(property.getName(), name(value));
        return new BlockItemStateProperties(Map.copyOf(copy));
    }

    /** The state with each carried property set to its carried value. */
    public BlockState apply(BlockState state) {
        for (Property<?> property : state.getProperties()) state = set(state, property);
        return state;
    }

    private <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property) {
        for (T value : property.getPossibleValues())
            if (name(value).equals(properties.get(property.getName()))) return state.setValue(property, value);
        return state;
    }

    private static String name(Object value) {
        return value instanceof StringRepresentable named ? named.getSerializedName() : String.valueOf(value);
    }
}
