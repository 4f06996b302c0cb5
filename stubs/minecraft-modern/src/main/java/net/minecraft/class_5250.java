// Stand-in for a mutable chat component (intermediary name); the readable MutableComponent extends it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.MutableComponent;

/**
 * Keeps no style, unlike the game's component, which carries one with its text.
 */
public abstract class class_5250 implements class_2561 {
    protected String text;
    public final List<class_2561> siblings = new ArrayList<>();

    protected class_5250(String text) { this.text = text; }

    public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }

    public class_5250 method_27693(String sibling) { return method_10852(new MutableComponent(sibling)); }

    @Override public String getString() {
        StringBuilder all = new StringBuilder(text);
        for (class_2561 sibling : siblings) all.append(sibling.getString());
        return all.toString();
    }
}
