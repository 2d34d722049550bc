// Stand-in for the host (not the real game): entity predicates in advancement JSON.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public final class EntityPredicate {
    private EntityPredicate() {}

    /** Keeps the predicate's data as read, and writes it back unchanged. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ContextAwarePredicate input) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input.conditions()));
        }

        @Override
        public <T> DataResult<ContextAwarePredicate> parse(DynamicOps<T> ops, T input) {
            // Any input parses here, even conditions the game's codec would reject as invalid.
            JsonElement conditions = ops.convertTo(JsonOps.INSTANCE, input);
            return DataResult.success(new ContextAwarePredicate(conditions));
        }
    };
}
