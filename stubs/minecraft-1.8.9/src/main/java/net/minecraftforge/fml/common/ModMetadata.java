// Stand-in for Forge 1.8.9's ModMetadata: the mcmod.info values of one mod.
package net.minecraftforge.fml.common;

public class ModMetadata {
    public String description = "";
    public String logoFile = "";
}
