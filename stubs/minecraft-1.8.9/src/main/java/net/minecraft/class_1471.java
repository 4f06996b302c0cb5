// Stands in for the game's Scoreboard (1.8.9, Fabric intermediary name): the objective shown in each display slot (0 list, 1 sidebar, 2 below name).
package net.minecraft;

public class class_1471 {
    public final class_1467[] field_5691 = new class_1467[3];

    public class_1467 method_4875(int slot) { return field_5691[slot]; }
}
