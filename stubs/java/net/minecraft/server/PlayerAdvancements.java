// Stand-in for the host (not the real game): one player's advancement progress; listens on the triggers of what is not yet done.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager) {
        this.manager = manager;
    }

    /** The player object now playing (after login or respawn) gets the listeners of every criterion not yet granted. */
    public void setPlayer(ServerPlayer player) {
        for (AdvancementHolder advancement : manager.getAllAdvancements())
            for (Map.Entry<String, Criterion<?>> criterion : advancement.criteria().entrySet())
                if (!getOrStartProgress(advancement).isDone()) listen(player, advancement, criterion.getKey(), criterion.getValue());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> void listen(ServerPlayer player, AdvancementHolder advancement, String name, Criterion<T> criterion) {
        if (criterion.trigger() instanceof SimpleCriterionTrigger simple)
            simple.addPlayerListener(player, new CriterionTrigger.Listener<>(criterion.triggerInstance(), () -> award(advancement, name)));
    }

    /**
     * Only grants the criterion here, unlike the game, which also drops the criterion's listener
     * and, once the advancement is done, gives its rewards and announces it.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.criteria().keySet()));
    }
}
