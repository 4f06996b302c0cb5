// Stand-in for a sound event: its name.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
