// Stand-in for the host (not the real game): a trigger whose criteria the host lists per player.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance>
        implements CriterionTrigger<T> {
    private final Map<ServerPlayer, List<Listener<T>>> listeners = new HashMap<>();

    public synchronized void addPlayerListener(ServerPlayer player, Listener<T> listener) {
        listeners.computeIfAbsent(player, p -> new ArrayList<>()).add(listener);
    }

    /** Grants every criterion of the player's listeners whose conditions pass the test. */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        List<Listener<T>> waiting;
        synchronized (this) {
            List<Listener<T>> list = listeners.get(player);
            if (list == null) return;
            waiting = List.copyOf(list);
        }
        // Only the test decides here, unlike the game, which first checks each instance's player
        // conditions against the player.
        for (Listener<T> listener : waiting) {
            if (test.test(listener.trigger())) listener.grant().run();
        }
    }

    public interface SimpleInstance {
        Optional<ContextAwarePredicate> player();
    }
}
