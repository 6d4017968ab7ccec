// Stand-in for Minecraft's net.minecraft.world.InteractionHand: the two hands, plain stand-in, not the game's code.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
