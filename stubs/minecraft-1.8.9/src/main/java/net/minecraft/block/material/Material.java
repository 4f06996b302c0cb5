// Stand-in for the game 1.8.9's Material: what a block is made of, and its map colour.
package net.minecraft.block.material;

public class Material {
    public static final Material air = new Material(0, false);
    public static final Material rock = new Material(0x707070, false);
    public static final Material plants = new Material(0x007C00, false);
    public static final Material vine = new Material(0x007C00, false);
    public final MapColor materialMapColor;
    private final boolean liquid;

    public Material(int mapColor, boolean liquid) {
        materialMapColor = new MapColor(mapColor);
        this.liquid = liquid;
    }

    public boolean isLiquid() { return liquid; }
}
