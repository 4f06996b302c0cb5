// Stand-in for a player (intermediary name); it is a readable Avatar, and the readable Player extends it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Avatar;

public class class_1657 extends Avatar {
    public GameProfile profile = new GameProfile(uuid, "Player");
    public final Inventory inventory = new Inventory();

    public GameProfile method_7334() { return profile; }
    public Inventory method_31548() { return inventory; }
    /** The main hand holds the selected hotbar slot. */
    @Override public class_1799 method_6047() { return inventory.method_5438(inventory.selected); }

    public static class Inventory {
        public final class_1799[] items = new class_1799[36];
        public int selected;

        public class_1799 method_5438(int slot) { return items[slot] == null ? new class_1799() : items[slot]; }
        public int method_67532() { return selected; }
        public void method_61496(int slot) { selected = slot; }
    }
}
