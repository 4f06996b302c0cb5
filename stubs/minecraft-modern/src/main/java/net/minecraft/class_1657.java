// Stand-in for a player (intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    public GameProfile profile = new GameProfile(uuid, "Player");
    public final Inventory inventory = new Inventory();

    public GameProfile method_7334() { return profile; }
    public Inventory method_31548() { return inventory; }

    public static class Inventory {
        public final class_1799[] items = new class_1799[36];
        public int selected;

        public class_1799 method_5438(int slot) { return items[slot] == null ? new class_1799() : items[slot]; }
        public int method_67532() { return selected; }
        public void method_61496(int slot) { selected = slot; }
    }
}
