// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam: a plain scoreboard team (members, prefix, flags), not the game's code.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component playerPrefix = Component.literal("");
    private boolean seeFriendlyInvisibles = true;

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<String> getPlayers() {
        return players;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    /**
     * This setter only stores the prefix, unlike the game's team, which also tells its scoreboard
     * of the change.
     */
    public void setPlayerPrefix(Component prefix) {
        this.playerPrefix = prefix == null ? Component.literal("") : prefix;
    }

    public void setSeeFriendlyInvisibles(boolean value) {
        this.seeFriendlyInvisibles = value;
    }
}
