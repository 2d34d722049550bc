// Stand-in for the host (not the real game): a mob's goals by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoalSelector {
    private final Map<Goal, Integer> goals = new LinkedHashMap<>();

    public void addGoal(int priority, Goal goal) {
        goals.put(goal, priority);
    }
}
