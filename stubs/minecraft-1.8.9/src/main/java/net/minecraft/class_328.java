// Stands in for the game's DiffuseLighting (1.8.9, Fabric intermediary name): item lighting on and off, as RenderHelper's plain GL lighting, while the game's window is open.
package net.minecraft;

import net.minecraft.client.renderer.RenderHelper;

public class class_328 {
    public static void method_843() { if (class_2403.windowOpen) RenderHelper.func_74518_a(); }
    public static void method_846() { if (class_2403.windowOpen) RenderHelper.func_74520_c(); }
    public static void method_847() { if (class_2403.windowOpen) RenderHelper.func_74520_c(); }
}
