// Stand-in for Minecraft's net.minecraft.world.entity.Pose: plain enum of entity poses, not the game's code.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING, CROUCHING, DYING
}
