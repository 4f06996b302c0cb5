// Stand-in for the game 1.8.9's Team: a team and who sees its members' name tags.
package net.minecraft.scoreboard;

public class Team {
    public enum EnumVisible { ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM }

    public EnumVisible nameTagVisibility = EnumVisible.ALWAYS;

    public boolean func_142054_a(Team other) { return other == this; }

    public EnumVisible func_178770_i() { return nameTagVisibility; }
}
