// Stand-in for the host (not the real game): a living entity with goals, navigation and a target.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation;
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new GroundPathNavigation(this, level);
    }

    /** A player's right-click goes to the mob's own interaction. */
    @Override
    public InteractionResult interact(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /**
     * On the server a living mob's goals run, its target goals first. Goals start, stop and tick only
     * every other tick (by the server's tick count and the mob's id, and on its first tick); between
     * them only the goals that need every tick are ticked.
     */
    @Override
    public void tick() {
        // Navigation, look control and movement are never ticked here, unlike the game, where the
        // server AI step runs them after the goals.
        super.tick();
        if (level().isClientSide || !isAlive()) return;
        if ((level().getServer().getTickCount() + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
    }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public LivingEntity getTarget() { return target; }

    /**
     * No LivingChangeTargetEvent is posted, unlike the game.
     */
    public void setTarget(LivingEntity target) { this.target = target; }
}
