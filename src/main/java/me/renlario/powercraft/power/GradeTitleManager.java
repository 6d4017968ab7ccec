package me.renlario.powercraft.power;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Préfixe chaque joueur de son grade dans la liste TAB et au-dessus de sa tête
 * (HÉROS en {@code [...]} vert, CRIMINEL en {@code [...]} rouge, CIVIL sans préfixe).
 *
 * Technique : une équipe scoreboard par palier de grade, préfixée de l'étiquette
 * correspondante.
 *
 * @see GradeTier
 */
public final class GradeTitleManager {
    /**
     * Every team managed here carries this prefix: "pc_none" for CIVIL, otherwise one team per
     * faction and tier.
     */
    private static final String TEAM_PREFIX = "pc_";

    private GradeTitleManager() {
    }

    public static void init() {
        // Au join : placer le joueur dans l'équipe de son grade courant.
        ServerPlayConnectionEvents.JOIN.register(
                (handler, sender, server) -> refresh(handler.getPlayer()));
    }

    /**
     * Recalcule le préfixe du joueur (à appeler après chaque changement de faction ou de
     * points) et le place dans l'équipe correspondante.
     */
    public static void refresh(final ServerPlayer player) {
        Team team = TeamManager.getTeam(player);
        var scoreboard = player.level().getServer().getScoreboard();

        if (team == Team.CIVIL) {
            // CIVIL : équipe sans préfixe.
            PlayerTeam none = getOrCreate(scoreboard, TEAM_PREFIX + "none", Component.literal(""));
            // Adding to a scoreboard team moves the player out of any team they were in.
            scoreboard.addPlayerToTeam(player.getScoreboardName(), none);
            return;
        }

        // The same index picks the label and names the team, for example pc_<id>_2, so each tier
        // has its own prefix.
        int index = GradeTier.tierIndex(team, TeamManager.getPoints(player));
        GradeTier[] table = GradeTier.tableFor(team);
        GradeTier grade = table[index];
        ChatFormatting color = team == Team.HEROS ? ChatFormatting.GREEN : ChatFormatting.RED;

        String teamName = TEAM_PREFIX + team.getId() + "_" + index;
        Component prefix = Component.literal("[" + grade.name() + "] ").withStyle(color);
        PlayerTeam scoreTeam = getOrCreate(scoreboard, teamName, prefix);
        scoreboard.addPlayerToTeam(player.getScoreboardName(), scoreTeam);
    }

    private static PlayerTeam getOrCreate(final Scoreboard scoreboard,
                                          final String name, final Component prefix) {
        // The prefix is set only when the team is created. A team already present in the
        // scoreboard under this name keeps its existing prefix.
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) {
            team = scoreboard.addPlayerTeam(name);
            team.setPlayerPrefix(prefix);
        }
        // Les coéquipiers invisibles restent invisibles les uns pour les autres.
        team.setSeeFriendlyInvisibles(false);
        return team;
    }
}
