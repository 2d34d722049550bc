// Stand-in for the host (not the real game): a mob's goals by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoalSelector {
    private final Map<Goal, Integer> goals = new LinkedHashMap<>();

    private final java.util.Set<Goal> running = new java.util.HashSet<>();

    public void addGoal(int priority, Goal goal) {
        goals.put(goal, priority);
    }

    /** By priority: a running goal that may not go on stops, an idle one that can be used starts; then the running ones tick (flags are not weighed here). */
    public void tick() {
        java.util.List<Map.Entry<Goal, Integer>> byPriority = new java.util.ArrayList<>(goals.entrySet());
        byPriority.sort(Map.Entry.comparingByValue());
        for (Map.Entry<Goal, Integer> entry : byPriority) {
            Goal goal = entry.getKey();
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
        for (Map.Entry<Goal, Integer> entry : byPriority) if (running.contains(entry.getKey())) entry.getKey().tick();
    }
}
