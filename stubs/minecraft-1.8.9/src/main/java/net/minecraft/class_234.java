// Stands in for the game's BlockHitResult (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_234 {
    public enum class_235 { field_7609 }

    public class_234.class_235 field_595;
    public class_236 field_600;
    private final class_2552 pos;

    public class_234(class_235 type, class_236 hit, class_2552 pos) { field_595 = type; field_600 = hit; this.pos = pos; }

    public class_2552 method_9344() { return pos; }
}
