// Stand-in for the game 1.8.9's Scoreboard: the objective shown in each display slot.
package net.minecraft.scoreboard;

public class Scoreboard {
    public final ScoreObjective[] displaySlots = new ScoreObjective[19];

    public ScoreObjective func_96539_a(int slot) { return displaySlots[slot]; }
}
