// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: a plain stand-in handed to HUD drawing, not the game's code.
package net.minecraft.client;

/** Handed to each HUD element; the mod reads nothing from it. */
public interface DeltaTracker {
}
