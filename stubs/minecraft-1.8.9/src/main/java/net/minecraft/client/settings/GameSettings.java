// Stand-in for the game 1.8.9's GameSettings: the client options, under SRG and readable names.
package net.minecraft.client.settings;

import net.minecraft.entity.player.EntityPlayer;

/** A value read under two names (e.g. hideGUI and field_74319_N) is assigned to both by whoever sets it. */
public class GameSettings {
    public boolean field_74319_N, hideGUI;
    public boolean field_74330_P, showDebugInfo;
    public int field_74320_O, thirdPersonView;
    public float field_74334_X = 70F;
    public float field_74333_Y = 0.5F;
    public boolean field_74326_T;
    public float field_74357_r = 1F;
    public EntityPlayer.EnumChatVisibility field_74343_n = EntityPlayer.EnumChatVisibility.FULL;
    public final KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    public final KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    public final KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    public final KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    public final KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    public final KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");
    public final KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");
    public final KeyBinding field_74312_F, keyBindAttack, field_74313_G, keyBindUseItem;

    public GameSettings() {
        field_74312_F = keyBindAttack = new KeyBinding("key.attack", -100, "key.categories.gameplay");
        field_74313_G = keyBindUseItem = new KeyBinding("key.use", -99, "key.categories.gameplay");
    }
}
