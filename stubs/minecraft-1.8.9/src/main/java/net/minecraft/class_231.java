// Stands in for the game's Box (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_231 {
    /**
     * Reassignable here; the game declares these bounds final.
     */
    public double field_582;
    public double field_583;
    public double field_584;
    public double field_585;
    public double field_586;
    public double field_587;

    public class_231(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_582 = Math.min(minX, maxX); field_583 = Math.min(minY, maxY); field_584 = Math.min(minZ, maxZ);
        field_585 = Math.max(minX, maxX); field_586 = Math.max(minY, maxY); field_587 = Math.max(minZ, maxZ);
    }

    public class_231 method_587(double x, double y, double z) {
        return new class_231(field_582 - x, field_583 - y, field_584 - z, field_585 + x, field_586 + y, field_587 + z);
    }

    public class_231 method_596(double x, double y, double z) {
        return new class_231(field_582 + x, field_583 + y, field_584 + z, field_585 + x, field_586 + y, field_587 + z);
    }
}
