// Stand-in for the enchantment keys (intermediary name).
package net.minecraft;

public class class_1893 {
    public static final class_5321<class_1887> field_50158 = new class_5321<>();
    public static final class_5321<class_1887> field_50159 = new class_5321<>();
}
