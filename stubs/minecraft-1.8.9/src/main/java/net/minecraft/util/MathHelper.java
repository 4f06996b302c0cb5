// Stand-in for the game 1.8.9's MathHelper.
package net.minecraft.util;

public class MathHelper {
    public static double func_151237_a(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
