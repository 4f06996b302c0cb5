// Stand-in for a mutable chat component (readable name); it is also its intermediary twin class_5250.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.class_5250;

public class MutableComponent extends class_5250 implements Component {
    private final Object contents;
    private Style style = Style.EMPTY;

    public MutableComponent(String text) { this(text, text); }

    /** A component with other contents, such as a translation, shown as text. */
    public MutableComponent(Object contents, String text) {
        super(text);
        this.contents = contents;
    }

    @Override public Object getContents() { return contents; }
    @Override public Style getStyle() { return style; }

    public MutableComponent withStyle(ChatFormatting format) { style = style.withColor(format); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }
    public MutableComponent append(Component sibling) { method_10852(sibling); return this; }
    public MutableComponent append(String sibling) { method_27693(sibling); return this; }
}
