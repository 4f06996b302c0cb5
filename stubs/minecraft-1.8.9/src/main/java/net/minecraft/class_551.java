// Stands in for the game's EntityRenderer (1.8.9, Fabric intermediary name): the name label, centred over the entity.
package net.minecraft;

public abstract class class_551 {
    protected void method_6917(class_864 entity, String label, double x, double y, double z, int distance) {
        class_370 font = class_1600.method_2965().field_3814;
        int half = font.method_954(label) / 2;
        class_2403.method_9791();
        class_2403.method_9816((float) x, (float) y + entity.field_3207 + 0.5f, (float) z);
        font.method_4247(label, -half, 0, 0x20FFFFFF);
        class_2403.method_9792();
    }
}
