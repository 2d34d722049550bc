// Stand-in for the host (not the real game): the conditions of a criterion's "player" field, kept as read.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;

public final class ContextAwarePredicate {
    private final JsonElement conditions;

    ContextAwarePredicate(JsonElement conditions) {
        this.conditions = conditions;
    }

    JsonElement conditions() { return conditions; }
}
