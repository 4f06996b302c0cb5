// Stand-in for Forge's mod loading context handed to a mod's constructor.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
    public final String modId;

    public FMLJavaModLoadingContext(String modId) { this.modId = modId; }
}
