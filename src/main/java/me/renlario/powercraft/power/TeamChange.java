/*
 * Decides whether a player may switch team and applies the switch. attempt rejects a move to the
 * current team and any faction-to-faction move, then sends joins to joinFaction and returns to
 * Civil to returnToCivil. Joining a faction waits for a 24-hour cooldown since the last recorded
 * change. Returning to Civil is free once per 48-hour window and otherwise costs 500 points, and
 * it is refused when the player has fewer. Every successful path calls TeamManager.setTeamDirect
 * and then recordTeamChange, so the join cooldown counts from the last change of either kind,
 * returns to Civil included.
 */
package me.renlario.powercraft.power;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Gestion des changements d'équipe :
 * <ul>
 *   <li>Civil → faction : cooldown de 24h entre deux changements.</li>
 *   <li>Faction → Civil : points OU retour gratuit limité à une fois toutes les 48h.</li>
 * </ul>
 */
public final class TeamChange {

    /**
     * 20 ticks per second × 3600 × 24 = 1,728,000 ticks; the free-return window doubles this to
     * 3,456,000.
     */
    private static final long JOIN_COOLDOWN_TICKS = 20L * 60 * 60 * 24;
    /** Fenêtre entre deux retours gratuits vers Civil (en ticks). */
    private static final long FREE_RETURN_WINDOW_TICKS = JOIN_COOLDOWN_TICKS * 2;
    /** Coût en points pour un retour Civil hors fenêtre gratuite. */
    private static final int TEAM_CHANGE_COST = 500;

    /**
     * Static-only holder; never instantiated.
     */
    private TeamChange() {}

    /**
     * Tente le changement d'équipe et retourne {@code true} si le changement a été effectué.
     */
    public static boolean attempt(ServerPlayer player, Team target) {
        // A player with no stored team reads as CIVIL, so a new player starts on the Civil side of
        // the checks below.
        Team current = TeamManager.getTeam(player);
        if (current == target) {
            player.sendSystemMessage(Component.literal("Tu es déjà dans cette équipe."), true);
            return false;
        }

        // Because current differs from target here, this is false only when both are different
        // non-Civil teams, which forces a stop at Civil between factions.
        boolean allowed =
                (current == Team.CIVIL && target != Team.CIVIL)
                        || (current != Team.CIVIL && target == Team.CIVIL);
        if (!allowed) {
            player.sendSystemMessage(
                    Component.literal("Il faut d'abord repasser Civil avant de rejoindre cette équipe."),
                    true);
            return false;
        }

        // Reaching here with a non-Civil target means current is CIVIL.
        if (target != Team.CIVIL) {
            return joinFaction(player, target);
        }
        return returnToCivil(player, target);
    }

    private static boolean joinFaction(ServerPlayer player, Team target) {
        // Returns 0 when no change was ever recorded, so a first join is never delayed.
        long remaining = TeamManager.ticksUntilNextChange(player, JOIN_COOLDOWN_TICKS);
        if (remaining > 0) {
            // Ceiling division by 72,000 ticks per hour: 1 tick left shows 1 hour, and 72,001
            // ticks show 2.
            long hours = (remaining + 72000 - 1) / 72000;
            player.sendSystemMessage(
                    Component.literal("Encore environ " + hours + " heure(s) avant de pouvoir rechanger d'équipe."),
                    true);
            return false;
        }
        // Team is set before the change is stamped, and only after the cooldown check passes, so a
        // refused join leaves both untouched.
        TeamManager.setTeamDirect(player, target);
        TeamManager.recordTeamChange(player);
        player.sendSystemMessage(
                Component.literal("Tu rejoins maintenant l'équipe : " + target.getDisplayName()),
                true);
        return true;
    }

    private static boolean returnToCivil(ServerPlayer player, Team target) {
        // Uses the same overworld game-time clock that TeamManager stamps with, so the difference
        // is meaningful in any dimension.
        long now = player.level().getServer().overworld().getGameTime();
        long lastFree = TeamManager.lastFreeCivilReturnTick(player);
        // A stored value of -1 means never used. Example: lastFree 100 and now 3,456,100 give
        // exactly the window, so the free return is available.
        boolean freeAvailable =
                lastFree < 0 || now - lastFree >= FREE_RETURN_WINDOW_TICKS;

        if (freeAvailable) {
            // The free-return stamp is written only on this path, so paid returns do not restart
            // the 48-hour window. This path has no join-cooldown check.
            TeamManager.recordFreeCivilReturn(player);
            TeamManager.setTeamDirect(player, target);
            TeamManager.recordTeamChange(player);
            player.sendSystemMessage(
                    Component.literal("Retour gratuit vers Civil (1 fois toutes les 48h)."),
                    true);
            return true;
        }

        if (TeamManager.getPoints(player) < TEAM_CHANGE_COST) {
            // lastFree is at least 0 here, so this is positive. Example: 3,400,000 ticks elapsed
            // leaves 56,000, which shows as 1 hour.
            long remainingFree = FREE_RETURN_WINDOW_TICKS - (now - lastFree);
            long hours = (remainingFree + 72000 - 1) / 72000;
            player.sendSystemMessage(
                    Component.literal(
                            "Ton retour gratuit vers Civil est déjà utilisé (encore ~"
                                    + hours
                                    + "h avant le prochain). Il faut sinon "
                                    + TEAM_CHANGE_COST
                                    + " points."),
                    true);
            return false;
        }
        // Points are deducted before the team changes. The balance is at least the cost here, so
        // the clamp at zero in addPoints never applies.
        TeamManager.addPoints(player, -TEAM_CHANGE_COST);
        TeamManager.setTeamDirect(player, target);
        TeamManager.recordTeamChange(player);
        player.sendSystemMessage(
                Component.literal(
                        "Tu rejoins maintenant l'équipe : "
                                + target.getDisplayName()
                                + " ("
                                + TEAM_CHANGE_COST
                                + " points, retour gratuit déjà utilisé)."),
                true);
        return true;
    }

    /**
     * Read-only accessors for the three constants, for use outside this class.
     */
    public static int cost() {
        return TEAM_CHANGE_COST;
    }

    public static long cooldownTicks() {
        return JOIN_COOLDOWN_TICKS;
    }

    public static long freeReturnWindowTicks() {
        return FREE_RETURN_WINDOW_TICKS;
    }
}
