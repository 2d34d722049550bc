// Stand-in for the host (not the real game): a typed config layout whose values read a loaded TOML config.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    /** Reads the file (made when absent), puts each missing or out-of-range value back to its default, and saves. */
    public void load(Path file) {
        file.toAbsolutePath().getParent().toFile().mkdirs();
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build();
        loaded.load();
        config = loaded;
        for (ConfigValue<?> value : values) {
            if (value.comment != null) loaded.setComment(value.path, value.comment);
            if (!value.isValid(loaded.get(value.path))) loaded.set(value.path, value.defaultValue);
        }
        loaded.save();
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save a config before it is loaded");
        if (config instanceof FileConfig file) file.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, comment, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            return List.copyOf(key);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final T min;
        private final T max;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, T min, T max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.min = min;
            this.max = max;
        }

        @Override
        public T get() {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded");
            // Reads the loaded config on every call, whereas NeoForge caches the value until the
            // config is loaded again.
            Object raw = spec.config.get(path);
            return isValid(raw) ? convert(raw) : defaultValue;
        }

        @SuppressWarnings("unchecked")
        boolean isValid(Object raw) {
            T value = convert(raw);
            return value != null && (min == null
                    || ((Comparable<T>) min).compareTo(value) <= 0 && ((Comparable<T>) max).compareTo(value) >= 0);
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot set config value before config is loaded");
            spec.config.set(path, value);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, null, null);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Integer convert(Object raw) {
            return raw instanceof Number n && n.doubleValue() == n.intValue() ? n.intValue() : null;
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }
}
