// Stand-in for Minecraft's world clock time marker: a plain named time within a clock's period, not the game's code.
package net.minecraft.world.clock;

public record ClockTimeMarker(String name, long time) {
}
