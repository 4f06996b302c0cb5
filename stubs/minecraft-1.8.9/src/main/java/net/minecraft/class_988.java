// Stands in for the game's PlayerEntity (1.8.9, Fabric intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_988 extends class_1699 {
    /** Model-part key of later game versions; absent in 1.8.9, kept so PlayerPartsAccessor compiles. */
    public static class_2921<Byte> field_14796;

    public class_987 field_3999 = new class_987();
    private final class_1001 hunger = new class_1001();
    private final GameProfile profile;

    public class_988(class_1150 world, GameProfile profile) {
        super(world);
        this.profile = profile;
        uuid = profile.getId();
    }

    public class_1071 method_3179() { return field_3999.field_3964[field_3999.selectedSlot]; }
    public class_1001 method_3188() { return hunger; }
    public GameProfile method_8429() { return profile; }
}
