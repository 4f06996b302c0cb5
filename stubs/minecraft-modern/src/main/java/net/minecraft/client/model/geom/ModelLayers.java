// Stand-in for the entity model layers.
package net.minecraft.client.model.geom;

/**
 * Locations hold one name, no layer.
 */
public class ModelLayers {
    public static final Location PLAYER = new Location("player");
    public static final Location PLAYER_SLIM = new Location("player_slim");

    public static class Location {
        public final String name;

        public Location(String name) { this.name = name; }
    }
}
