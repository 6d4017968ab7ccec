// Stand-in for Minecraft's net.minecraft.world.item.ItemUseAnimation: plain use animations, not the game's code.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE,
    EAT
}
