// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a plain particle with no options, not the game's code.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(String name) {
        super(name);
    }
}
