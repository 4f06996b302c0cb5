/*
 * Holds the constant build label the menu screen reports through its host.
 */
package dev.prisafen.client.modern;

/**
 * Version label of this client build.
 */
public final class PrisafenVersion {

    public static final String LABEL = "Forge 1.21.11";

    private PrisafenVersion() {}
}
