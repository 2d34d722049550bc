// Stand-in for the host (not the real game): the client's own player, linked in-process to its server player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.food.FoodData;

/** Health, food and effects are the server player's, as the game syncs them to its client. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ServerGamePacketListenerImpl link;

    public LocalPlayer(ClientLevel level, ServerGamePacketListenerImpl link) {
        super(level, link.player.getName().getString());
        this.link = link;
    }

    @Override
    public boolean isCreative() { return link.player.isCreative(); }

    @Override
    public boolean isSpectator() { return link.player.isSpectator(); }

    @Override
    public float getHealth() { return link.player.getHealth(); }

    @Override
    public boolean hasEffect(Holder<MobEffect> effect) { return link.player.hasEffect(effect); }

    @Override
    public FoodData getFoodData() { return link.player.getFoodData(); }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    /** The sprint key starts sprinting when there is food enough. */
    public void aiStep() {
        // Only food is checked here; the game also needs forward movement, no blindness and no
        // item in use.
        if (!isSprinting() && Minecraft.getInstance().options.keySprint.isDown() && hasEnoughFoodToStartSprinting()) setSprinting(true);
    }

    private boolean hasEnoughFoodToStartSprinting() {
        return isPassenger() || getFoodData().getFoodLevel() > 6.0F || getAbilities().mayfly;
    }
}
