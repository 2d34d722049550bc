// Stand-in for the host (not the real game): a mob's goals by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoalSelector {
    private final Map<Goal, Integer> goals = new LinkedHashMap<>();

    /** The goals in priority order, kept sorted as they are added (ties in the order added). */
    private final java.util.List<Goal> byPriority = new java.util.ArrayList<>();

    private final java.util.Set<Goal> running = new java.util.HashSet<>();

    public void addGoal(int priority, Goal goal) {
        goals.put(goal, priority);
        byPriority.add(goal);
        byPriority.sort(java.util.Comparator.comparing(goals::get));
    }

    /** By priority: a running goal that may not go on stops, an idle one that can be used starts; then the running ones tick (flags are not weighed here). */
    public void tick() {
        // Goals claiming the same flag all run side by side here, where the game stops the
        // lower-priority one.
        for (Goal goal : byPriority) {
            if (running.contains(goal)) {
                if (!goal.canContinueToUse()) {
                    goal.stop();
                    running.remove(goal);
                }
            } else if (goal.canUse()) {
                goal.start();
                running.add(goal);
            }
        }
        tickRunningGoals(true);
    }

    /** Ticks the running goals: all of them, or only those that need every tick. */
    public void tickRunningGoals(boolean tickAll) {
        for (Goal goal : byPriority) if (running.contains(goal) && (tickAll || goal.requiresUpdateEveryTick())) goal.tick();
    }
}
