// Stands in for the game's PlayerEntityRenderer (1.8.9, Fabric intermediary name): a player is drawn as its name label (no model).
package net.minecraft;

public class class_570 extends class_1635 {
    private final class_2344 model = new class_2344();

    public class_2344 method_10308() { return model; }
    public void method_10307(class_1631 player) { }

    /** The name over a player's head, where the living entity renderer lets it be drawn. */
    public void render(class_1631 player, double x, double y, double z) {
        if (method_5781(player)) method_6917(player, player.method_8429().getName(), x, y, z, 64);
    }
}
