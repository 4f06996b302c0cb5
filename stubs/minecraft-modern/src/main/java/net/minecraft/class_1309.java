// Stand-in for a living entity (intermediary name); it is a readable Entity, and the readable LivingEntity extends it.
package net.minecraft;

import net.minecraft.world.entity.Entity;

public class class_1309 extends Entity {
    public boolean blocking;
    public class_1799 mainHand = new class_1799();
    public int swings;

    public boolean method_6039() { return blocking; }
    public class_1799 method_6047() { return mainHand; }
    public void method_6104(class_1268 hand) { swings++; }
}
