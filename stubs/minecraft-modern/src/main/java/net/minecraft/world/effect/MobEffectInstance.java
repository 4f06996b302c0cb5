// Stand-in for an active status effect; ordered by duration.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }
    public int getDuration() { return duration; }
    public boolean isInfiniteDuration() { return duration == -1; }
    public boolean showIcon() { return true; }

    /**
     * Only duration decides the order here, so an infinite effect (-1) sorts first; the game's
     * also compares other traits.
     */
    @Override public int compareTo(MobEffectInstance other) { return Integer.compare(duration, other.duration); }
}
