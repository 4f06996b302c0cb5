// Stand-in for a sound to play: the event, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound, pitch, volume); }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) { return new SimpleSoundInstance(sound.value(), pitch, 0.25F); }
}
