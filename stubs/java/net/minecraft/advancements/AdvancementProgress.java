// Stand-in for the host (not the real game): which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> completed = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && completed.add(criterion); }

    /**
     * Needs all criteria here; the game needs one per requirement group.
     */
    public boolean isDone() { return completed.containsAll(criteria); }

    public Iterable<String> getCompletedCriteria() { return completed; }
}
