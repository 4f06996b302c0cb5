// Stand-in for a resource id (readable name); it is also its intermediary twin class_2960.
package net.minecraft.resources;

import net.minecraft.class_2960;

public class Identifier extends class_2960 {
    public Identifier(String namespace, String path) { super(namespace, path); }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
}
