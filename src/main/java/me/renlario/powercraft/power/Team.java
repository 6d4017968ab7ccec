/*
 * Three camps, each pairing a lowercase id with a display name; fromId turns a stored id back into
 * a constant.
 */
package me.renlario.powercraft.power;

/** Les trois camps possibles. */
public enum Team {
    CIVIL("civil", "Civil"),
    HEROS("heros", "Héros"),
    CRIMINEL("criminel", "Criminel");

    private final String id;
    private final String displayName;

    Team(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Matches ignoring case, so "HEROS" gives HEROS; null or unknown ids fall back to CIVIL.
     */
    public static Team fromId(String id) {
        for (Team team : values()) {
            if (team.id.equalsIgnoreCase(id)) {
                return team;
            }
        }
        return CIVIL;
    }
}
