// Stand-in for the item tags (readable name).
package net.minecraft.tags;

public class ItemTags {
    public static final Key SWORDS = new Key();
    public static final Key HOES = new Key();

    public static class Key {
    }
}
