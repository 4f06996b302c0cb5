// Stands in for the game's Window (1.8.9, Fabric intermediary name): the scaled size of the client's window.
package net.minecraft;

public class class_389 {
    private final int width, height, scale;

    /** Scale as the game picks it with GUI scale "auto": the largest that keeps 320 x 240 scaled pixels. */
    public class_389(class_1600 client) {
        width = client.field_3801;
        height = client.field_3802;
        int factor = 1;
        while (width / (factor + 1) >= 320 && height / (factor + 1) >= 240) factor++;
        scale = factor;
    }

    public int method_1045() { return (int) Math.ceil(method_1047()); }
    public int method_1046() { return (int) Math.ceil(method_1048()); }
    public double method_1047() { return (double) width / scale; }
    public double method_1048() { return (double) height / scale; }
    public int method_1049() { return scale; }
}
