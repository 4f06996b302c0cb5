// Stand-in for the game 1.8.9's ResourceLocation: a "domain:path" name, minecraft when no domain is given.
package net.minecraft.util;

public class ResourceLocation {
    private final String domain, path;

    /**
     * Keeps the domain as written; the game lower-cases it and uses minecraft for an empty one.
     */
    public ResourceLocation(String domain, String path) {
        this.domain = domain;
        this.path = path;
    }

    public ResourceLocation(String name) {
        this(name.contains(":") ? name.substring(0, name.indexOf(':')) : "minecraft",
                name.contains(":") ? name.substring(name.indexOf(':') + 1) : name);
    }

    public String func_110624_b() { return domain; }

    public String func_110623_a() { return path; }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && domain.equals(((ResourceLocation) other).domain)
                && path.equals(((ResourceLocation) other).path);
    }

    @Override
    public int hashCode() { return 31 * domain.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return domain + ":" + path; }
}
