// Stands in for the game's ChatHud (1.8.9, Fabric intermediary name): the messages added, newest last; the newest ten drawn bottom-up, 9 units a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_357 extends class_372 {
    public final List<class_1982> messages = new ArrayList<>();

    public void method_6691(class_1982 message, int id) { messages.add(message); }

    public void method_896(int ticks) {
        class_370 font = class_1600.method_2965().field_3814;
        class_2403.method_9791();
        class_2403.method_9816(2f, 20f, 0f);
        for (int i = 0; i < Math.min(10, messages.size()); i++) {
            method_988(0, -i * 9 - 9, 324, -i * 9, 0x80000000);
            font.method_956(messages.get(messages.size() - 1 - i).method_7471(), 0, -i * 9 - 8, 0xFFFFFFFF);
        }
        class_2403.method_9792();
    }
}
