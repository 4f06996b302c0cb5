// Stands in for the game's ItemStack (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1071 {
    public int field_4376;
    private final class_1069 item;
    public int damage;

    /**
     * Negative damage is kept here, unlike the game, which raises it to 0.
     */
    public class_1071(class_1069 item, int count, int damage) { this.item = item; field_4376 = count; this.damage = damage; }

    public class_1069 method_3421() { return item; }
    public boolean method_3436() { return item.maxDamage > 0; }
    public int method_3439() { return damage; }
    public int method_3440() { return damage; }
    public int method_3441() { return item.maxDamage; }
}
