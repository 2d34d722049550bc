// Stand-in for the host (not the real game): an advancement criterion trigger type.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T> {
    /** Reads and writes a criterion's conditions in advancement JSON. */
    Codec<T> codec();

    /** One criterion of one advancement that waits on this trigger; {@code grant} awards it. */
    record Listener<T>(T trigger, Runnable grant) {
    }
}
