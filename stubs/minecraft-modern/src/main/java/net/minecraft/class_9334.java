// Stand-in for the data component types (intermediary name).
package net.minecraft;

public class class_9334 {
    public static final Type field_50077 = new Type();
    public static final Type field_50075 = new Type();

    public static class Type {
    }
}
