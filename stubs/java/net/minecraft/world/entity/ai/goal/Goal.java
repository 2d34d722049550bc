// Stand-in for the host (not the real game): one behaviour of a mob's AI, with the controls it claims.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public void start() {}

    public void stop() {}

    public void tick() {}

    /** Whether the goal ticks on the ticks between goal checks too. */
    public boolean requiresUpdateEveryTick() { return false; }

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /**
     * Only MOVE and LOOK exist here; the game's Flag also has JUMP and TARGET.
     */
    public enum Flag {
        MOVE,
        LOOK
    }
}
