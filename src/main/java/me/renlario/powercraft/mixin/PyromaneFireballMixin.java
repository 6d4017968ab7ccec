package me.renlario.powercraft.mixin;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.power.PyromaneFireballManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tir du Pyromane : pour une boule marquée par {@link PyromaneFireballManager} :
 * <ul>
 *   <li>{@code onHit} : le 7ᵉ argument {@code ExplosionInteraction} de Level.explode est forcé
 *       à NONE ⇒ pas de dégâts aux blocs ; la marque est retirée en fin d'impact.</li>
 *   <li>{@code onHitEntity} : en fin de méthode (TAIL), la cible directe vivante est enflammée
 *       pour la durée de la config.</li>
 * </ul>
 */
@Mixin(LargeFireball.class)
public abstract class PyromaneFireballMixin {

    /** 7ᵉ argument de {@code level().explode(...)} : notre ExplosionInteraction (dans onHit seulement). */
    @ModifyArg(method = "onHit",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;explode(Lnet/minecraft/world/entity/Entity;DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;)V"),
            index = 6)
    private Level.ExplosionInteraction powercraft$suppressBlockDamage(Level.ExplosionInteraction original) {
        // Index 6 counts from zero: entity, x, y, z, power, fire flag, interaction. Unmarked
        // fireballs keep the original interaction.
        LargeFireball self = (LargeFireball) (Object) this;
        return PyromaneFireballManager.isMarked(self)
                ? Level.ExplosionInteraction.NONE : original;
    }

    /**
     * TAIL runs after the explosion and after onHitEntity, so every check above still sees the
     * mark.
     */
    @Inject(method = "onHit", at = @At("TAIL"))
    private void powercraft$cleanupMark(HitResult hitResult, CallbackInfo ci) {
        PyromaneFireballManager.unmark((LargeFireball) (Object) this);
    }

    /**
     * onHitEntity is reached from within onHit, before its TAIL unmark, so the fireball is still
     * marked here.
     */
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void powercraft$igniteDirectHit(EntityHitResult hitResult, CallbackInfo ci) {
        LargeFireball self = (LargeFireball) (Object) this;
        if (PyromaneFireballManager.isMarked(self)
                && hitResult.getEntity() instanceof LivingEntity living) {
            // Read from the config on every hit, so a changed value applies from the next impact
            // on.
            living.igniteForSeconds(PowercraftConfig.get().pyromaneFireSeconds);
        }
    }
}
