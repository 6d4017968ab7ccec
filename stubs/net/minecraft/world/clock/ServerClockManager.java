// Stand-in for Minecraft's server clock manager: the plain running time of each world clock, not the game's code.
package net.minecraft.world.clock;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public final class ServerClockManager {
    private final Map<WorldClock, Long> times = new LinkedHashMap<>();

    public ServerClockManager(Iterable<WorldClock> clocks) {
        for (WorldClock clock : clocks) times.put(clock, 0L);
    }

    /** One tick: every clock moves on by one. */
    public void tick() {
        times.replaceAll((clock, time) -> time + 1);
    }

    public long getTotalTicks(Holder<WorldClock> clock) {
        return times.getOrDefault(clock.value(), 0L);
    }

    /** Moves the clock forward to the next time that falls on the marker; false for an unknown clock. */
    public boolean moveToTimeMarker(Holder<WorldClock> clock, ClockTimeMarker marker) {
        WorldClock definition = clock.value();
        Long now = times.get(definition);
        if (now == null) return false;
        long period = definition.period();
        long target = Math.floorDiv(now, period) * period + marker.time();
        if (target < now) target += period;
        times.put(definition, target);
        return true;
    }
}
