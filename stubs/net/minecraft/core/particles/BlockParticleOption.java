// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption: a plain block particle (particles are not drawn), not the game's code.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    /** Nothing is kept: nothing reads a particle back. */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
    }
}
