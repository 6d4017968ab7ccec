// Stand-in for Minecraft's net.minecraft.ChatFormatting: plain colour and format codes, not the game's code.
package net.minecraft;

public enum ChatFormatting {
    BLACK,
    DARK_BLUE,
    DARK_PURPLE,
    GOLD,
    GRAY,
    DARK_GRAY,
    BLUE,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    BOLD
}
