// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: plain teams and who is in which, not the game's code.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /** Moves the player (by scoreboard name) into the team, out of any other. */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam current = teamOfPlayer.get(player);
        if (current == team) return false;
        if (current != null) current.getPlayers().remove(player);
        team.getPlayers().add(player);
        teamOfPlayer.put(player, team);
        host.Log.print("team " + player + " -> " + team.getName() + ", prefix \"" + team.getPlayerPrefix().getString() + "\"");
        return true;
    }
}
