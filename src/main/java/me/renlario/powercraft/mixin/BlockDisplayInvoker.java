package me.renlario.powercraft.mixin;

import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Accesseur pour le {@code setBlockState} protégé du {@code BlockDisplay}. */
@Mixin(Display.BlockDisplay.class)
public interface BlockDisplayInvoker {
    /**
     * The string must match the protected method name exactly, or the mixin fails to apply.
     */
    @Invoker("setBlockState")
    void powercraft$setBlockState(BlockState state);
}
