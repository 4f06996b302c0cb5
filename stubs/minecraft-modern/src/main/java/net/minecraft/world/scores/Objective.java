// Stand-in for a scoreboard objective: its title and each name's score.
package net.minecraft.world.scores;

import java.util.Map;

public record Objective(String displayName, Map<String, Integer> scores) {
}
