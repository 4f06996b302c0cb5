// Stands in for the game's EntityRenderer (1.8.9, Fabric intermediary name): the name label, centred over the entity and facing the camera, on a dark bar.
package net.minecraft;

public abstract class class_551 {
    protected void method_6917(class_864 entity, String label, double x, double y, double z, int distance) {
        class_550 camera = class_1600.method_2965().method_9390();
        class_370 font = class_1600.method_2965().field_3814;
        int half = font.method_954(label) / 2;
        class_2403.method_9791();
        class_2403.method_9816((float) x, (float) y + entity.field_3207 + 0.5f, (float) z);
        class_2403.method_9817(-camera.field_2102, 0f, 1f, 0f);
        class_2403.method_9817(camera.field_2103, 1f, 0f, 0f);
        class_2403.method_9800(-0.025f, -0.025f, 0.025f);
        class_372.method_988(-half - 1, -1, half + 1, 8, 0x40000000);
        // Seen through walls faintly, then in full.
        font.method_4247(label, -half, 0, 0x20FFFFFF);
        font.method_4247(label, -half, 0, -1);
        class_2403.method_9792();
    }
}
