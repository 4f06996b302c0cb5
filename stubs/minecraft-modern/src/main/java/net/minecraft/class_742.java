// Stand-in for the client-side player base (intermediary name).
package net.minecraft;

public class class_742 extends class_1657 {
    public class_1306 mainArm = class_1306.field_6183;

    public class_1306 method_6068() { return mainArm; }
}
