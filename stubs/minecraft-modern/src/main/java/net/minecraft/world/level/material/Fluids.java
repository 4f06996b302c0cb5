// Stand-in for the game's fluids.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Object WATER = "water";
    public static final Object LAVA = "lava";
    public static final Object FLOWING_LAVA = "flowing_lava";

    /** A block's fluid, or none. */
    public record State(Object fluid) {
        public boolean isEmpty() { return fluid == null; }
        public boolean is(Object other) { return fluid == other; }
    }
}
