// Stand-in for the game 1.8.9's ItemStack: a count of one item kind with its damage value.
package net.minecraft.item;

public class ItemStack {
    private final Item item;
    public int field_77994_a;
    public int itemDamage;

    public ItemStack(Item item, int count, int damage) {
        this.item = item;
        this.field_77994_a = count;
        this.itemDamage = damage;
    }

    public Item func_77973_b() { return item; }

    public boolean func_77984_f() { return item.maxDamage > 0; }

    public int func_77958_k() { return item.maxDamage; }

    public int func_77952_i() { return itemDamage; }

    public int func_77960_j() { return itemDamage; }
}
