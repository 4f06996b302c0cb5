// Stands in for the game's PlayerInventory (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_987 {
    public class_1071[] field_3964 = new class_1071[36];
    public class_1071[] field_3965 = new class_1071[4];
    public int selectedSlot;
}
