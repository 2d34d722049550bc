// Stand-in for the host (not the real game): a goal to break doors in the way (no AI runs here).
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

public class BreakDoorGoal extends Goal {
    public BreakDoorGoal(Mob mob, int doorBreakTime, Predicate<Difficulty> validDifficulties) {
    }

    /**
     * This stub's goal never runs, and its constructor keeps no arguments; the game's goal runs
     * when a door blocks the mob's path.
     */
    @Override
    public boolean canUse() { return false; }
}
