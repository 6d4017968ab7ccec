package me.renlario.powercraft.power;

/**
 * Graded ranks.
 *
 * <p>Each team has a table of tiers with their point thresholds and killer rewards.
 * Rank is computed from the player's accumulated points.
 *
 * @param name           display name
 * @param minPoints      minimum total points required to reach this tier
 * @param killReward     points granted to a killer when they kill a player at this tier
 */
public record GradeTier(String name, int minPoints, int killReward) {

    // ── Criminel grades ─────────────────────────────────────────────────────────
    private static final GradeTier[] CRIMINAL = {
            new GradeTier("Voyou",   0,    10),
            new GradeTier("Bandit",  50,   20),
            new GradeTier("Assassin", 200, 30),
            new GradeTier("Baron",   500,  40),
            new GradeTier("Maestro", 1000, 50),
    };

    // ── Héros grades ────────────────────────────────────────────────────────────
    private static final GradeTier[] HEROS = {
            new GradeTier("Débutant",    0,    10),
            new GradeTier("Professionnel", 50, 20),
            new GradeTier("Justicier",   200,  30),
            new GradeTier("Super-héros", 500,  40),
            new GradeTier("Légende",     1000, 50),
    };

    /**
     * Returns the grade tier for the given team and accumulated points.
     * Every team other than Criminel uses the Héros table.
     */
    public static GradeTier of(Team team, int points) {
        GradeTier[] table = (team == Team.CRIMINEL) ? CRIMINAL : HEROS;
        // Tables must be sorted by ascending minPoints; the last tier reached wins. Negative
        // points fall back to tier 0.
        GradeTier best = table[0];
        for (GradeTier tier : table) {
            // Example: 499 points gives Assassin and 500 gives Baron.
            if (points >= tier.minPoints()) {
                best = tier;
            }
        }
        return best;
    }

    /** Returns the full tier table for a team. */
    public static GradeTier[] tableFor(Team team) {
        // Returns the shared array; callers must not modify it.
        return (team == Team.CRIMINEL) ? CRIMINAL : HEROS;
    }

    /**
     * Returns the index of the current tier in the team's table.
     */
    public static int tierIndex(Team team, int points) {
        GradeTier[] table = tableFor(team);
        int idx = 0;
        for (int i = 0; i < table.length; i++) {
            // Mirrors of(), so tableFor(team)[tierIndex(...)] equals of(team, points).
            if (points >= table[i].minPoints()) {
                idx = i;
            }
        }
        return idx;
    }
}
