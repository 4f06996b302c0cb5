// Stands in for the game's GameOptions (1.8.9, Fabric intermediary name), with the game's default keys.
package net.minecraft;

/**
 * Only defaults here; the game overwrites them from the saved options file.
 */
public class class_347 {
    public class_327 field_7657 = new class_327(29);
    public class_327 field_934 = new class_327(32);
    public class_327 field_935 = new class_327(57);
    public class_327 field_939 = new class_327(42);
    public class_327 field_940 = new class_327(-100);
    public class_327 field_941 = new class_327(-99);
    public boolean field_948;
    public int field_949;
    public boolean field_950;
    public boolean field_954;
    public float field_958 = 70f;
    public float field_959;
    public class_327 field_993 = new class_327(17);
    public class_327 field_994 = new class_327(30);
    public class_327 field_995 = new class_327(31);
}
