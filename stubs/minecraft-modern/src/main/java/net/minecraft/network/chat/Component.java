// Stand-in for a chat component (readable name); it extends its intermediary twin class_2561.
package net.minecraft.network.chat;

import net.minecraft.class_2561;

public interface Component extends class_2561 {
    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }

    Object getContents();

    Style getStyle();
}
