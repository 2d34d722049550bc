// Stand-in for the host (not the real game): a breedable animal, baby while its age is negative.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends PathfinderMob {
    protected int age;
    private Player loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isBaby() { return age < 0; }

    /** Two animals breed: BabyEntitySpawnEvent is posted (cancelled: no baby); else a baby of the kind joins the level. */
    public void spawnChildFromBreeding(net.minecraft.server.level.ServerLevel level, Animal partner) {
        var event = new net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent(this, loveCause != null ? loveCause : partner.loveCause);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        Entity child = getType().create(level);
        // Unlike the game, the parents' ages stay unchanged and no experience drops; the game
        // gives both a 6000-tick breeding cooldown.
        if (child instanceof Animal baby) baby.age = -24000;
        child.moveTo(position());
        level.addFreshEntity(child);
    }

    public boolean isFood(ItemStack stack) { return false; }

    /** Its food in the hand feeds it (on the server the item is used up); anything else is the mob's. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isFood(stack)) return super.mobInteract(player, hand);
        if (!level().isClientSide) usePlayerItem(player, hand, stack);
        // Any feeding sets this here, even of a baby.
        loveCause = player;
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /** Feeding uses up one of the food item. */
    protected void usePlayerItem(Player player, InteractionHand hand, ItemStack stack) {
        stack.consume(1, player);
    }
}
