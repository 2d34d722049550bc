// Stand-in for the host (not the real game): how a block reacts to a piston.
package net.minecraft.world.level.material;

public enum PushReaction {
    /**
     * The game also has BLOCK, IGNORE and PUSH_ONLY, which this stub lacks.
     */
    NORMAL,
    DESTROY
}
