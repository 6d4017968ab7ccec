package me.renlario.powercraft.mixin;

import com.mojang.math.Transformation;

import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Accesseurs pour les setters {@code protected} de {@code Display} : transformation, luminosité,
 * couleur de brillance et durée d'interpolation position/rotation.
 */
@Mixin(Display.class)
public interface DisplayInvoker {
    /**
     * Invoker strings must match the protected Display setters exactly, or the mixin fails to
     * apply.
     */
    @Invoker("setTransformation") void powercraft$setTransformation(Transformation transformation);
    /**
     * Takes a Brightness (block light plus sky light), not a packed int.
     */
    @Invoker("setBrightnessOverride") void powercraft$setBrightnessOverride(Brightness brightness);
    /** Override de couleur de brillance de l'affichage. */
    @Invoker("setGlowColorOverride") void powercraft$setGlowColorOverride(int color);
    /** Durée d'interpolation (en ticks) position+rotation de l'affichage. */
    @Invoker("setPosRotInterpolationDuration") void powercraft$setPosRotInterpolationDuration(int ticks);
}
