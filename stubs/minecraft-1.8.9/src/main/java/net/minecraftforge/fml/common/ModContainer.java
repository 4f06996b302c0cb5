// Stand-in for Forge 1.8.9's ModContainer: one loaded mod, its metadata and the file it came from.
package net.minecraftforge.fml.common;

import java.io.File;

public class ModContainer {
    private final String modId, name, version;
    private final ModMetadata metadata;
    private final File source;

    public ModContainer(String modId, String name, String version, ModMetadata metadata, File source) {
        this.modId = modId;
        this.name = name;
        this.version = version;
        this.metadata = metadata;
        this.source = source;
    }

    public String getModId() { return modId; }

    public String getName() { return name; }

    public String getDisplayVersion() { return version; }

    public ModMetadata getMetadata() { return metadata; }

    public File getSource() { return source; }
}
