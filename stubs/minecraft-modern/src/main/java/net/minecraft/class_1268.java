// Stand-in for a hand (intermediary name).
package net.minecraft;

public class class_1268 {
    public static final class_1268 field_5808 = new class_1268();
}
