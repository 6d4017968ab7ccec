// Stand-in for Minecraft's net.minecraft.util.Brightness: a plain (block light, sky light) pair, not the game's code.
package net.minecraft.util;

public record Brightness(int block, int sky) {
    public static final Brightness FULL_BRIGHT = new Brightness(15, 15);
}
