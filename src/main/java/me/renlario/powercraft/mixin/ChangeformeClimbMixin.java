package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.ChangeformeManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Changeforme : une forme grimpeuse peut escalader les murs. {@link LivingEntity#onClimbable}
 * renvoie "vrai" pour un joueur en collision horizontale dont la forme figure dans
 * {@link ChangeformeManager#CLIMBERS}.
 */
@Mixin(LivingEntity.class)
public abstract class ChangeformeClimbMixin {
    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void powercraft$spiderClimb(CallbackInfoReturnable<Boolean> cir) {
        // horizontalCollision is true only while pushing against a block, so the climb ends once
        // the player steps away or clears the top.
        if ((Object) this instanceof Player player && player.horizontalCollision) {
            String form = ChangeformeManager.formPath(player);
            // A null form means no active form. Nothing is returned then, so vanilla ladder and
            // vine handling stays.
            if (form != null && ChangeformeManager.CLIMBERS.contains(form)) {
                cir.setReturnValue(true);
            }
        }
    }
}
