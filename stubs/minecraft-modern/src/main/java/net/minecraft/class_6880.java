// Stand-in for a registry holder (intermediary name).
package net.minecraft;

public class class_6880<T> {
    private final class_5321<T> key;

    public class_6880(class_5321<T> key) { this.key = key; }

    public boolean method_40225(class_5321<T> wanted) { return key == wanted; }
}
