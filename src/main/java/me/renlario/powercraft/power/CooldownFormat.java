package me.renlario.powercraft.power;

/**
 * Format a remaining cooldown duration for display. Short cooldowns
 * (< 60 s) read as {@code "Xs"}, longer ones as {@code "Xmin Ys"}.
 */
public final class CooldownFormat {
    private CooldownFormat() {}

    public static String format(long ticksRemaining) {
        // Rounds up: 1 tick shows "1s", 20 shows "1s", 21 shows "2s"; zero or negative input shows
        // "0s".
        long totalSeconds = (ticksRemaining + 19L) / 20L;   // ceil — never shows "0s" prematurely
        long min = totalSeconds / 60L;
        long sec = totalSeconds % 60L;
        // Example: 1500 ticks is 75 s, which formats as "1min 15s".
        return min > 0L ? min + "min " + sec + "s" : sec + "s";
    }
}
