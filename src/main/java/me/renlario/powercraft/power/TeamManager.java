/*
 * Keeps each player's team, grade points and two tick stamps as Fabric data attachments that
 * persist, are copied on death and are synced only to the owning player. Getters substitute
 * defaults when an attachment is absent: CIVIL, 0 points, and -1 for the free-return stamp. The
 * team and points setters write the attachment, then push the new values to LeaderboardStore,
 * GradeTitleManager and the achievement hooks so those views follow each change. Both stamps use
 * overworld game time, which TeamChange compares against the current game time to enforce its
 * cooldown and its free window.
 */
package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stocke l'équipe et les points de grade (via data attachments persistants).
 */
public final class TeamManager {

    /**
     * The team is stored as its string id and turned back into a Team by Team.fromId. copyOnDeath
     * keeps it across respawn, and targetOnly sync sends it to that player alone.
     */
    public static final AttachmentType<String> TEAM = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "team"),
            builder -> builder.persistent(Codec.STRING)
                    .copyOnDeath()
                    .syncWith(ByteBufCodecs.STRING_UTF8, AttachmentSyncPredicate.targetOnly()));

    public static final AttachmentType<Integer> GRADE_POINTS = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "grade_points"),
            builder -> builder.persistent(Codec.INT)
                    .copyOnDeath()
                    .syncWith(ByteBufCodecs.VAR_INT, AttachmentSyncPredicate.targetOnly()));

    /**
     * Overworld game time of the last successful team change. ticksUntilNextChange reads it.
     */
    public static final AttachmentType<Long> LAST_TEAM_CHANGE = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "last_team_change"),
            builder -> builder.persistent(Codec.LONG)
                    .copyOnDeath()
                    .syncWith(ByteBufCodecs.VAR_LONG, AttachmentSyncPredicate.targetOnly()));

    /** Tick du dernier retour gratuit vers Civil (jamais défini → -1). */
    public static final AttachmentType<Long> LAST_FREE_CIVIL_RETURN = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "last_free_civil_return"),
            builder -> builder.persistent(Codec.LONG)
                    .copyOnDeath()
                    .syncWith(ByteBufCodecs.VAR_LONG, AttachmentSyncPredicate.targetOnly()));

    /**
     * Static-only holder; never instantiated.
     */
    private TeamManager() {}

    public static Team getTeam(ServerPlayer player) {
        String id = player.getAttached(TEAM);
        return id == null ? Team.CIVIL : Team.fromId(id);
    }

    /**
     * Both checks read the old team through getTeam before setAttached overwrites it. Moving the
     * write earlier would make them see the new team and skip the protection clear and the
     * absorption reset.
     */
    public static void setTeamDirect(ServerPlayer player, Team team) {
        if (team == Team.CIVIL && getTeam(player) != Team.CIVIL) {
            PvpRules.clearCivilProtection(player);
        }
        // AbsorptionPower is reset only on a real change; setting the same team keeps it.
        if (team != getTeam(player)) {
            AbsorptionPower.reset(player);
        }
        player.setAttached(TEAM, team.getId());
        // The leaderboard receives the new team together with the unchanged point total.
        LeaderboardStore.update(player.getUUID(), player.getName().getString(), team, getPoints(player));
        GradeTitleManager.refresh(player);
        // Runs even when the team did not actually change.
        PowerAchievements.recordTeamJoin(player, team);
    }

    public static int getPoints(ServerPlayer player) {
        Integer p = player.getAttached(GRADE_POINTS);
        return p == null ? 0 : p;
    }

    public static void addPoints(ServerPlayer player, int amount) {
        // Clamps at zero: 300 points plus -500 stores 0, not -200.
        int newPoints = Math.max(0, getPoints(player) + amount);
        player.setAttached(GRADE_POINTS, newPoints);
        Team team = getTeam(player);
        LeaderboardStore.update(player.getUUID(), player.getName().getString(), team, newPoints);
        PowerAchievements.checkGradeTiers(player, team, newPoints);
        GradeTitleManager.refresh(player);
    }

    /**
     * Stores an absolute value rather than a delta, and clamps negative input to 0 like addPoints.
     */
    public static void setPointsDirect(ServerPlayer player, int points) {
        int clamped = Math.max(0, points);
        player.setAttached(GRADE_POINTS, clamped);
        Team team = getTeam(player);
        LeaderboardStore.update(player.getUUID(), player.getName().getString(), team, clamped);
        PowerAchievements.checkGradeTiers(player, team, clamped);
        GradeTitleManager.refresh(player);
    }

    /**
     * Unlike addPoints and setPointsDirect, this does not call PowerAchievements.checkGradeTiers.
     */
    public static void resetPoints(ServerPlayer player) {
        player.setAttached(GRADE_POINTS, 0);
        LeaderboardStore.update(player.getUUID(), player.getName().getString(), getTeam(player), 0);
        GradeTitleManager.refresh(player);
    }

    /**
     * The caller in this file checks for a missing stamp first, so it never reaches the
     * Long.MIN_VALUE default.
     */
    private static long lastChangeTick(ServerPlayer player) {
        Long t = player.getAttached(LAST_TEAM_CHANGE);
        return t == null ? Long.MIN_VALUE : t;
    }

    /**
     * Ticks restants avant prochain changement (0 si aucun cooldown actif).
     */
    public static long ticksUntilNextChange(ServerPlayer player, long cooldownTicks) {
        // A player with no recorded change has no cooldown.
        if (player.getAttached(LAST_TEAM_CHANGE) == null) {
            return 0L;
        }
        long now = player.level().getServer().overworld().getGameTime();
        // Example: cooldown 1,728,000, last change at 1,000, now 501,000 gives 500,000 elapsed, so
        // 1,228,000 ticks remain. Once elapsed passes the cooldown, the result is clamped to 0.
        long elapsed = now - lastChangeTick(player);
        return Math.max(0L, cooldownTicks - elapsed);
    }

    public static void recordTeamChange(ServerPlayer player) {
        player.setAttached(LAST_TEAM_CHANGE, player.level().getServer().overworld().getGameTime());
    }

    /**
     * Tick du dernier retour gratuit vers Civil (défaut -1 si jamais utilisé).
     */
    public static long lastFreeCivilReturnTick(ServerPlayer player) {
        // -1 is the never-used value that TeamChange tests for.
        Long t = player.getAttached(LAST_FREE_CIVIL_RETURN);
        return t == null ? -1L : t;
    }

    public static void recordFreeCivilReturn(ServerPlayer player) {
        player.setAttached(LAST_FREE_CIVIL_RETURN, player.level().getServer().overworld().getGameTime());
    }
}
