// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason: plain enum of spawn reasons, not the game's code.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    COMMAND, MOB_SUMMONED, TRIGGERED, LOAD
}
