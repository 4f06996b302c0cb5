// Stand-in for a player (readable name); it is also its intermediary twin class_1657.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.world.item.ItemStack;

public class Player extends class_1657 {
    public boolean crouching;
    public final Inventory inventory = new Inventory();
    public final FoodData foodData = new FoodData();
    public final Menu inventoryMenu = new Menu(0);
    public Menu containerMenu = inventoryMenu;

    public GameProfile getGameProfile() { return profile; }
    public boolean isCrouching() { return crouching; }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }

    public static class Inventory {
        public final ItemStack[] items = new ItemStack[36];

        /**
         * This gives only the 36 main slots, where the game's size also counts the armour and
         * offhand slots.
         */
        public int getContainerSize() { return items.length; }
        public ItemStack getItem(int slot) { return items[slot] == null ? new ItemStack() : items[slot]; }
    }

    public static class FoodData {
        public int foodLevel = 20;
        public float saturation = 5F;

        public int getFoodLevel() { return foodLevel; }
        public float getSaturationLevel() { return saturation; }
    }

    public static class Menu {
        public final int containerId;
        public ItemStack carried = new ItemStack();
        public final List<Slot> slots = new ArrayList<>();

        public Menu(int containerId) {
            this.containerId = containerId;
            for (int i = 0; i < 46; i++) slots.add(new Slot());
        }

        public ItemStack getCarried() { return carried; }
        public Slot getSlot(int index) { return slots.get(index); }
    }

    public static class Slot {
        public ItemStack item = new ItemStack();

        public boolean mayPickup(Player player) { return true; }
        public ItemStack getItem() { return item; }
    }
}
