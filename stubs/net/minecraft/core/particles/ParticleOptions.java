// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: plain particle description (particles are not drawn), not the game's code.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
