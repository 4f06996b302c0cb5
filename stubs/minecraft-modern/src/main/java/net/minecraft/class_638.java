// Stand-in for the client level (intermediary name); the readable ClientLevel extends it.
package net.minecraft;

public class class_638 {
    public long time;

    public void tickTime() { time++; }
}
