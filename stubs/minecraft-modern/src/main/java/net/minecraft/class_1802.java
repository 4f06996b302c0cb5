// Stand-in for the item registry constants (intermediary name).
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_49814 = new class_9362();
    public static final class_1792 field_8547 = new class_1835();
}
