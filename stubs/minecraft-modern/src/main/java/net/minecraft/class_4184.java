// Stand-in for the camera (intermediary name); fields hold its place and turn.
package net.minecraft;

public class class_4184 {
    public class_243 position = new class_243(0, 0, 0);
    public float yaw;
    public float pitch;

    public class_243 method_71156() { return position; }
    public float method_19330() { return yaw; }
    public float method_19329() { return pitch; }
    public double getMaxZoom(double distance) { return distance; }
}
