// Stand-in for a player-sprite chat object (intermediary name).
package net.minecraft;

public class class_11885 {
    public final class_9296 profile;
    public final boolean hat;

    public class_11885(class_9296 profile, boolean hat) {
        this.profile = profile;
        this.hat = hat;
    }
}
