// Stand-in for the game's items.
package net.minecraft.world.item;

public class Items {
    public static final Item ELYTRA = new Item();
    public static final Item SHIELD = new ShieldItem();
    /**
     * This is a plain Item here, where the game's is its own subclass.
     */
    public static final Item ENDER_PEARL = new Item();
    public static final Item WIND_CHARGE = new Item();
    public static final Item GOLDEN_APPLE = new Item();
    public static final Item ENCHANTED_GOLDEN_APPLE = new Item();
}
