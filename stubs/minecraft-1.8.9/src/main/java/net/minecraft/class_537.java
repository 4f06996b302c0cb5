// Stands in for the game's Frustum (1.8.9, Fabric intermediary name): the current one in a static field.
package net.minecraft;

public class class_537 extends class_539 {
    private static class_537 field_2072 = new class_537();
}
