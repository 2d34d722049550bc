// Stand-in for the host (not the real game): what a player may do (fly, build instantly).
package net.minecraft.world.entity.player;

/**
 * Lacks the game's invulnerable, mayBuild and flying and walking speeds.
 */
public class Abilities {
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
}
