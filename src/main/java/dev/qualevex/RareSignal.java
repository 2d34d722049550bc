/*
 * Fires a one-off discovery event for a server player, limited by a per-player lockout that lasts
 * Spoilage.DAY ticks. When not locked out, it writes the lab counters through LabData and then
 * sends a HUD title. It also plays a sound and grants level II speed and luck for 200 ticks, the
 * same span stored as signal_until.
 */
package dev.qualevex;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/// Broadcast discovery. Writes lab counters, sends a HUD title with a sound
/// and grants short speed and luck effects, at most once per in-game day.
final class RareSignal {
    private RareSignal() {}

    static void trigger(ServerPlayer player) {
        long now = player.level().getGameTime();
        // Returns early while the lockout is still in the future or the player has no connection,
        // since the packets below need one.
        if (LabData.read(player).getLong("signal_lockout") > now || player.connection == null) return;
        LabData.edit(player, data -> {
            data.putLong("signal_until", now + 200L);
            data.putLong("signal_lockout", now + Spoilage.DAY);
            data.putInt("signal_count", data.getInt("signal_count") + 1);
        });
        // Title timings are in ticks: 12 to fade in, 56 to stay, 24 to fade out.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(12, 56, 24));
        // The subtitle is sent before the title so it is already set when the title packet starts
        // the display.
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.literal("PIRATE SIGNAL DETECTED")));
        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal("JERK FOR KIRK")));
        player.playNotifySound(SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.55f, 0.58f);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 1));
        player.addEffect(new MobEffectInstance(MobEffects.LUCK, 200, 1));
    }
}
