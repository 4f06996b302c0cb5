// Stand-in for a chat component (intermediary name); the readable Component extends it.
package net.minecraft;

import net.minecraft.network.chat.MutableComponent;

public interface class_2561 {
    static class_5250 method_43473() { return new MutableComponent(""); }

    /** A player's sprite in the text, drawn as one square. */
    static class_2561 method_74062(class_11885 sprite) { return new MutableComponent(sprite, "\u25A0"); }

    String getString();
}
