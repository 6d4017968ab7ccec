// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: the partial tick handed to drawing, not the game's code.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    /** The host draws whole ticks. */
    DeltaTracker ONE = runsNormally -> 1.0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
