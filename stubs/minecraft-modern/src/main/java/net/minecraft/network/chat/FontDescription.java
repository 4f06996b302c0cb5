// Stand-in for the font descriptions.
package net.minecraft.network.chat;

import net.minecraft.class_11719;
import net.minecraft.class_9296;

public class FontDescription {
    /** Readable name of the player sprite; it is also its intermediary twin class_11719.class_11881. */
    public static class PlayerSprite extends class_11719.class_11881 {
        public PlayerSprite(class_9296 profile) { super(profile); }
    }
}
