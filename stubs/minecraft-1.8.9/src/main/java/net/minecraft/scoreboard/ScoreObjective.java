// Stand-in for the game 1.8.9's ScoreObjective: a named scoreboard objective.
package net.minecraft.scoreboard;

public class ScoreObjective {
    public final String name;

    public ScoreObjective(String name) { this.name = name; }
}
