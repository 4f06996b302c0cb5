// Stand-in for the game 1.8.9's SoundHandler: there is no sound system, so a played sound is printed.
package net.minecraft.client.audio;

public class SoundHandler {
    public void func_147682_a(ISound sound) { System.out.println("sound: " + sound.getSoundLocation()); }
}
