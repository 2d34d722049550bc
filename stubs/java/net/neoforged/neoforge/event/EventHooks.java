// Stand-in for the host (not the real game): NeoForge's hooks that the game calls at fixed points.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class EventHooks {
    private EventHooks() {
    }

    /**
     * This stub reads only the game rule; NeoForge also posts a mob-griefing event.
     */
    public static boolean canEntityGrief(Level level, Entity entity) {
        return level.getGameRules().getRule(GameRules.RULE_MOBGRIEFING).get();
    }
}
