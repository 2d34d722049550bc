package dev.qualevex.client;

import dev.qualevex.LabData;
import dev.qualevex.QualeVex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Shows the {@code pirate_signal} post effect in {@link GameRenderer}'s effect slot while the game time is before the
 * player's {@code signal_until} value, and clears it afterwards.
 *
 * <ul>
 *     <li>The effect is only loaded when the slot is free, and only the chain loaded here is ever shut down, so other
 *     effects in the slot are left alone.</li>
 *     <li>Spectators and players with <i>Screen Effect Scale</i> at 0 never get the effect.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "andrew_tate_meter", value = Dist.CLIENT)
public final class SignalShader {
    /** The chain we loaded — the only thing this class ever clears, so we never touch another effect. */
    private static PostChain owned;
    /** The {@code signal_until} we already attempted to load for, so one window tries only once. */
    private static long attempted;

    private SignalShader() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // No player, spectator mode, or an effect scale of 0 all count as no window, which falls
        // through to clearing.
        long until = client.player != null && !client.player.isSpectator()
                && client.options.screenEffectScale().get() != 0.0
                ? LabData.read(client.player).getLong("signal_until") : 0L;
        GameRenderer renderer = client.gameRenderer;
        if (until != 0 && client.level != null && client.level.getGameTime() < until) {
            // Recording the attempt stops a failed or replaced load from retrying every tick,
            // while a new signal_until value allows one fresh attempt.
            if (renderer.currentEffect() == null && attempted != until) {
                attempted = until;
                renderer.loadEffect(QualeVex.id("shaders/post/pirate_signal.json"));
                // If the load left the slot empty, this stays null and nothing is cleared later.
                owned = renderer.currentEffect();
            }
            return;
        }
        // Window ended: clear ONLY our own effect, leaving anyone else's slot alone.
        if (owned != null && renderer.currentEffect() == owned) {
            renderer.shutdownEffect();
        }
        // Outside a window both fields are reset on every tick, so the next window starts clean.
        owned = null;
        attempted = 0;
    }
}
