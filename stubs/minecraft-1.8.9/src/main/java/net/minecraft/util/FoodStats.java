// Stand-in for the game 1.8.9's FoodStats: hunger and saturation.
package net.minecraft.util;

public class FoodStats {
    public int foodLevel = 20;
    public float saturationLevel = 5F;

    public int func_75116_a() { return foodLevel; }

    public float func_75115_e() { return saturationLevel; }
}
