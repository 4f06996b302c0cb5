// Stands in for the game's LivingEntityRenderer (1.8.9, Fabric intermediary name): whether a living entity's name label is drawn.
package net.minecraft;

public abstract class class_1635 extends class_551 {
    /** The label is drawn for everyone but the local player. */
    protected boolean method_5781(class_1699 entity) { return entity != class_1600.method_2965().field_10310; }
}
