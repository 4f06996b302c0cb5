// Stands in for the game's DefaultSkinHelper (1.8.9, Fabric intermediary name).
package net.minecraft;

import java.util.UUID;

public class class_2526 {
    public static class_1653 method_10358() { return new class_1653("textures/entity/steve.png"); }

    /** Steve or Alex, picked from the id as the game does. */
    public static class_1653 method_10359(UUID id) {
        return (id.hashCode() & 1) == 1 ? new class_1653("textures/entity/alex.png") : method_10358();
    }
}
