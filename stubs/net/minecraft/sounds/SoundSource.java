// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: the plain sound categories, not the game's code.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS, AMBIENT
}
