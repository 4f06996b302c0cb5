// Stand-in for Forge's description of a loaded mod (an interface in Forge), as its mods.toml gives it; it also answers for the mod's file.
package net.minecraftforge.forgespi.language;

import java.nio.file.Path;
import java.util.Optional;

public class IModInfo {
    private final String id;
    private final String name;
    private final String version;
    private final String description;
    private final String logo;
    private final Path file;

    /** The mod of that id in the jar or folder at file; logo is a path inside it, or null. */
    public IModInfo(String id, String name, String version, String description, String logo, Path file) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.description = description;
        this.logo = logo;
        this.file = file;
    }

    public String getModId() { return id; }
    public String getDisplayName() { return name; }
    public String getVersion() { return version; }
    public String getDescription() { return description; }
    public Optional<String> getLogoFile() { return Optional.ofNullable(logo); }
    public IModInfo getOwningFile() { return this; }
    public IModInfo getFile() { return this; }
    public Path getFilePath() { return file; }
}
