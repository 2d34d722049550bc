// Stand-in for the host (not the real game): a kind of statistic (blocks mined, items used, ...).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public final class StatType<T> {
    final String name;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    StatType(String name) {
        this.name = name;
    }

    /** The one stat of this type for that value. */
    public synchronized Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
