// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a plain damage kind named by its message id, not the game's code.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
