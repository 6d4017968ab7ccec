// Stand-in for Minecraft's net.minecraft.world.level.block.TallGrassBlock: plain short grass that bone meal turns into tall grass, not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class TallGrassBlock extends Block implements BonemealableBlock {
    public TallGrassBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return level.getBlockState(pos.above()).isAir();
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return true;
    }

    /** Becomes the two-block tall grass (both halves are TALL_GRASS here). */
    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        BlockPos above = pos.above();
        if (!level.getBlockState(above).isAir()) return;
        level.setBlock(pos, Blocks.TALL_GRASS.defaultBlockState(), UPDATE_ALL);
        level.setBlock(above, Blocks.TALL_GRASS.defaultBlockState(), UPDATE_ALL);
    }
}
