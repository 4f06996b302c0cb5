// Stand-in for the font description types (intermediary name).
package net.minecraft;

public class class_11719 {
    /** The player-sprite description; the readable FontDescription.PlayerSprite extends it. */
    public static class class_11881 {
        private final class_9296 profile;

        public class_11881(class_9296 profile) { this.profile = profile; }

        public class_9296 comp_4761() { return profile; }
    }
}
