// Stands in for the game's EntityRenderDispatcher (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_550 {
    public float field_2102;
    public float field_2103;
    public double field_2105;
    public double field_2106;
    public double field_2107;
    private boolean field_5192;
    public boolean renderShadows = true;
    private final class_570 players = new class_570();

    public void method_10199(float yaw) { field_2102 = yaw; }
    public void method_10202(boolean shadows) { renderShadows = shadows; }

    /** Draws an entity (a player through the player renderer); its hitbox too while hitboxes are shown. */
    public boolean method_6913(class_864 entity, double x, double y, double z, float yaw, float tickDelta, boolean hitbox) {
        if (entity instanceof class_1631 player) players.render(player, x, y, z);
        if (field_5192 && !entity.method_4446() && !hitbox) method_4328(entity, x, y, z, yaw, tickDelta);
        return true;
    }

    private void method_4328(class_864 entity, double x, double y, double z, float yaw, float tickDelta) { }

    /** Entity draw of later game versions; absent in 1.8.9 (method_6913 is its twin), kept so PrisafenFabricSkinPreview compiles. */
    public void method_12446(class_864 entity, double x, double y, double z, float yaw, float tickDelta, boolean hitbox) { }
}
