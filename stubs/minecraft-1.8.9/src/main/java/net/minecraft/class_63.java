// Stands in for the game's Material (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_63 {
    public static class_63 field_123 = new class_63(false);
    public static class_63 field_132 = new class_63(false);
    public static class_63 field_133 = new class_63(false);
    private final boolean fluid;

    public class_63(boolean fluid) { this.fluid = fluid; }

    public boolean method_126() { return fluid; }
}
