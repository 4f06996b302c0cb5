// Stand-in for an item stack (readable name); it is also its intermediary twin class_1799.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;

public class ItemStack extends net.minecraft.class_1799 {
    public int count;
    public int maxDamage;
    public int damage;
    public EquipmentSlot slot = EquipmentSlot.MAINHAND;

    public ItemStack() { }

    public ItemStack(Item item) {
        type = item;
        count = 1;
    }

    public boolean isEmpty() { return type == null || count <= 0; }
    public int getCount() { return count; }
    public boolean isDamageableItem() { return maxDamage > 0; }
    public int getMaxDamage() { return maxDamage; }
    public int getDamageValue() { return damage; }
    /**
     * An empty stack gives null here, where the game's gives the air item.
     */
    public Item getItem() { return (Item) type; }
    public boolean is(ItemTags.Key tag) { return tags.contains(tag); }
    public boolean has(DataComponents.Type<?> component) { return components.containsKey(component); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponents.Type<T> component) { return (T) components.get(component); }
}
