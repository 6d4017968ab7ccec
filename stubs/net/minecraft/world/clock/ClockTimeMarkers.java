// Stand-in for Minecraft's net.minecraft.world.clock.ClockTimeMarkers: the plain named times of the day, not the game's code.
package net.minecraft.world.clock;

public final class ClockTimeMarkers {
    public static final ClockTimeMarker DAY = new ClockTimeMarker("day", 1000L);
    public static final ClockTimeMarker NIGHT = new ClockTimeMarker("night", 13000L);

    private ClockTimeMarkers() {}
}
