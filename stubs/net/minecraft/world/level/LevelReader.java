// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: plain read access to a level's blocks and bounds, not the game's code.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    int getMinY();

    int getMaxY();

    boolean isClientSide();
}
