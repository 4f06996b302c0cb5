// Stand-in for a resource id (intermediary name); the readable Identifier extends it, and every id is one.
package net.minecraft;

import java.util.Objects;

import net.minecraft.resources.Identifier;

public class class_2960 {
    protected final String namespace;
    protected final String path;

    protected class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { return new Identifier(namespace, path); }

    @Override public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override public int hashCode() { return Objects.hash(namespace, path); }

    @Override public String toString() { return namespace + ":" + path; }
}
