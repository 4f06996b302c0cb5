package dev.prisafen.client.modern;

public final class PrisafenVersion {

    /** Loader and Minecraft version label. */
    public static final String LABEL = "Fabric 1.21.4";

    private PrisafenVersion() {}
}
