// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: plain input kinds, not the game's code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM
    }
}
