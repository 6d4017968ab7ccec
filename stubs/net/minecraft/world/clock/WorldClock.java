// Stand-in for Minecraft's net.minecraft.world.clock.WorldClock: a plain clock definition (its day length), not the game's code.
package net.minecraft.world.clock;

public record WorldClock(long period) {
}
