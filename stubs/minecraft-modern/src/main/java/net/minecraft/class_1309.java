// Stand-in for a living entity (intermediary name).
package net.minecraft;

public class class_1309 extends class_1297 {
    public boolean blocking;
    public class_1799 mainHand = new class_1799();
    public int swings;

    public boolean method_6039() { return blocking; }
    public class_1799 method_6047() { return mainHand; }
    public void method_6104(class_1268 hand) { swings++; }
}
