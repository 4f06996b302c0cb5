/*
 * Supplies the fixed version label PrisafenScreen hands to the menu.
 */
package dev.prisafen.client.modern;

public final class PrisafenVersion {
    public static final String LABEL = "NeoForge 1.21.1";

    private PrisafenVersion() {
    }
}
