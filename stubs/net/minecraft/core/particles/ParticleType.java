// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType: a plain named particle kind, not the game's code.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;

    protected ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
