// Stands in for the game's ChatHud (1.8.9, Fabric intermediary name): the messages added, newest last.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_357 extends class_372 {
    public final List<class_1982> messages = new ArrayList<>();

    public void method_6691(class_1982 message, int id) { messages.add(message); }
    public void method_896(int ticks) { }
}
