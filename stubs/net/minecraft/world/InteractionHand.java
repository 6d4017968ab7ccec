// Stand-in for Minecraft's net.minecraft.world.InteractionHand: the hand that uses an item (only the main hand acts here), plain stand-in, not the game's code.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
