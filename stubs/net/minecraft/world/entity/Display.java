// Stand-in for Minecraft's net.minecraft.world.entity.Display: a plain display entity (transform, brightness, glow, block), not the game's code.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Display extends Entity {
    private Transformation transformation;
    private Brightness brightnessOverride;
    private int glowColorOverride = -1;
    private int posRotInterpolationDuration;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * These setters store plain fields; Minecraft's Display keeps these values in synced entity
     * data that clients render from.
     */
    protected void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    protected void setBrightnessOverride(Brightness brightness) {
        this.brightnessOverride = brightness;
    }

    protected void setGlowColorOverride(int color) {
        this.glowColorOverride = color;
    }

    protected void setPosRotInterpolationDuration(int ticks) {
        this.posRotInterpolationDuration = ticks;
    }

    /** Displays stay where they are put. */
    @Override
    public void tick() {
        baseTick();
    }

    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        protected void setBlockState(BlockState state) {
            this.blockState = state;
        }
    }
}
