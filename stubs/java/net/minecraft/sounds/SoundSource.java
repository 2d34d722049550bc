// Stand-in for the host (not the real game): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, NEUTRAL, PLAYERS, AMBIENT
}
