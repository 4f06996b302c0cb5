// Stand-in for the item tags (intermediary name).
package net.minecraft;

public class class_3489 {
    public static final Key field_42611 = new Key();
    public static final Key field_42612 = new Key();
    public static final Key field_42613 = new Key();
    public static final Key field_63257 = new Key();

    public static class Key {
    }
}
