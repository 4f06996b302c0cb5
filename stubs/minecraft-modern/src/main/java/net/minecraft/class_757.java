// Stand-in for the game renderer (intermediary name).
package net.minecraft;

import net.minecraft.client.Camera;

public class class_757 {
    public class_4184 camera = new Camera();

    public class_4184 method_19418() { return camera; }

    /** The options' field of view, or 70 where the setting is not used. */
    public float getFov(class_4184 camera, float partialTick, boolean useSetting) {
        return useSetting ? class_310.method_1551().field_1690.method_41808().method_41753() : 70f;
    }

    public static Object method_34542() { return "position_tex"; }
}
