// Stand-in for the game 1.8.9's Potion: effect kinds by id, each with a name and colour.
package net.minecraft.potion;

public class Potion {
    public static final Potion[] field_76425_a = new Potion[32];
    public final String name;
    private final int liquidColor;

    public Potion(int id, String name, int liquidColor) {
        this.name = name;
        this.liquidColor = liquidColor;
        field_76425_a[id] = this;
    }

    public int func_76401_j() { return liquidColor; }
}
