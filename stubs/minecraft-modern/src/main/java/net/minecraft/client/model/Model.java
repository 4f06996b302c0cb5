// Stand-in for an entity model.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.class_1921;
import net.minecraft.resources.Identifier;

/**
 * Parts here hold only a name, without the game's cubes.
 */
public class Model {
    public static class Simple extends Model {
        public final Part root;
        public final Function<Identifier, class_1921> renderType;

        public Simple(Part root, Function<Identifier, class_1921> renderType) {
            this.root = root;
            this.renderType = renderType;
        }
    }

    /** A baked model part. */
    public static class Part {
        public final String name;

        public Part(String name) { this.name = name; }
    }
}
