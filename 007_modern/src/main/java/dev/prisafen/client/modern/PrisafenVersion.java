/*
 * Fixed label the menu shows as the loader and version.
 */
package dev.prisafen.client.modern;

/** The loader and version label shown by the menu. */
public final class PrisafenVersion {
    public static final String LABEL = "Forge 26.2";

    private PrisafenVersion() {}
}
