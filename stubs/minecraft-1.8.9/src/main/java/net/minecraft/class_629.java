// Stands in for the game's GLX (1.8.9, Fabric intermediary name): the texture unit numbers.
package net.minecraft;

public class class_629 {
    public static int field_2300 = 0x84C0;
    public static int field_2301 = 0x84C1;
}
