// Stand-in for the game's monitor (intermediary name).
package net.minecraft;

public class class_313 {
    public int x;
    public int y;
    public class_319 mode = new class_319();

    public class_319 method_1617() { return mode; }
    public int method_1616() { return x; }
    public int method_1618() { return y; }
}
