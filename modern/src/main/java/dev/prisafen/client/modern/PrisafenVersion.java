package dev.prisafen.client.modern;

public final class PrisafenVersion {
    public static final String LABEL = "Fabric 1.21.11";

    private PrisafenVersion() {
    }
}
