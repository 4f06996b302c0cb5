// Stand-in for the camera perspective (intermediary name).
package net.minecraft;

/**
 * Unlike the game's enum, this class offers no step to the next perspective and no mirrored check.
 */
public class class_5498 {
    public static final class_5498 field_26664 = new class_5498(true);
    public static final class_5498 field_26665 = new class_5498(false);
    public static final class_5498 field_26666 = new class_5498(false);
    private final boolean firstPerson;

    private class_5498(boolean firstPerson) { this.firstPerson = firstPerson; }

    public boolean method_31034() { return firstPerson; }
}
