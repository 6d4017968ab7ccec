// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryStatus: plain enum, not the game's code.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    REGISTERED
}
