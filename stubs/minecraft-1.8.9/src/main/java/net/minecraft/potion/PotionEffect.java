// Stand-in for the game 1.8.9's PotionEffect: an active effect, its level and ticks left.
package net.minecraft.potion;

public class PotionEffect {
    private final int potionID, duration, amplifier;

    public PotionEffect(int potionID, int duration, int amplifier) {
        this.potionID = potionID;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int func_76456_a() { return potionID; }

    public int func_76459_b() { return duration; }

    public int func_76458_c() { return amplifier; }

    public String func_76453_d() { return Potion.field_76425_a[potionID].name; }
}
