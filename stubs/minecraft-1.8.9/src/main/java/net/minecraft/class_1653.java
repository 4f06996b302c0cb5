// Stands in for the game's Identifier (1.8.9, Fabric intermediary name): a namespace and a path, "minecraft" by default.
package net.minecraft;

public class class_1653 {
    private final String namespace, path;

    /** "ns:path" or a plain path in the minecraft namespace. */
    public class_1653(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.contains(":") ? id.substring(id.indexOf(':') + 1) : id);
    }

    public class_1653(String namespace, String path) {
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_1653 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return namespace.hashCode() * 31 + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
