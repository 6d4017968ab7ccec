package me.renlario.powercraft.mixin;

import net.minecraft.world.entity.WalkAnimationState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accès aux champs privés de {@link WalkAnimationState} ({@code speedOld}, {@code speed},
 * {@code position}) pour poser nous-mêmes l'état de l'animation de marche.
 */
@Mixin(WalkAnimationState.class)
public interface WalkAnimationStateAccessor {
    /**
     * Each string must match the private field name. Every field (speedOld, speed, position) gets
     * one getter and one setter.
     */
    @Accessor("speedOld") float powercraft$getSpeedOld();
    @Accessor("speedOld") void powercraft$setSpeedOld(float speedOld);
    @Accessor("speed") float powercraft$getSpeed();
    @Accessor("speed") void powercraft$setSpeed(float speed);
    @Accessor("position") float powercraft$getPosition();
    @Accessor("position") void powercraft$setPosition(float position);
}
