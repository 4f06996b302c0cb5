// Stands in for the game's LiteralText (1.8.9, Fabric intermediary name): its own text followed by its siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1989 implements class_1982 {
    private final String text;
    private final List<class_1982> siblings = new ArrayList<>();

    public class_1989(String text) { this.text = text; }

    @Override
    public class_1982 method_7467(class_1982 sibling) { siblings.add(sibling); return this; }

    @Override
    public String method_7471() {
        StringBuilder out = new StringBuilder(text);
        for (class_1982 sibling : siblings) out.append(sibling.method_7471());
        return out.toString();
    }
}
