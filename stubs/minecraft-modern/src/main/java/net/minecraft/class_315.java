// Stand-in for the game options (intermediary name); the readable Options extends it.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    public class_5498 perspective = class_5498.field_26664;
    public class_7172<Integer> fov = new class_7172<>(70);

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 value) { perspective = value; }
    public class_7172<Integer> method_41808() { return fov; }
}
