// Stand-in for the game's potions.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public class Potions {
    /**
     * Each potion holds only a name string here, not a Potion as in the game.
     */
    public static final Holder<Object> HEALING = new Holder<>("healing");
    public static final Holder<Object> STRONG_HEALING = new Holder<>("strong_healing");
}
