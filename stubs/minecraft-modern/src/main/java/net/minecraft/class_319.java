// Stand-in for the game's monitor video mode (intermediary name).
package net.minecraft;

public class class_319 {
    public int width = 1920;
    public int height = 1080;

    public int method_1668() { return width; }
    public int method_1669() { return height; }
}
