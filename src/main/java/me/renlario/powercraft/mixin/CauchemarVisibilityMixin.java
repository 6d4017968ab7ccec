package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.CauchemarManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cauchemar : le joueur caché des foules est INVISIBLE pour elles. On renvoie une visibilité
 * nulle quand un mob évalue sa portée de détection contre lui ({@code looker} est un Mob)
 * ⇒ distance de détection 0. Les autres observateurs (non-mobs) ne sont pas concernés.
 */
@Mixin(LivingEntity.class)
public abstract class CauchemarVisibilityMixin {

    @Inject(method = "getVisibilityPercent", at = @At("HEAD"), cancellable = true)
    private void powercraft$nightmareInvisible(Entity looker, CallbackInfoReturnable<Double> cir) {
        // Only a Mob looker is affected. Players, other observers and a null looker fall through
        // to vanilla. 0.0 is the detection factor, so the mob's detection range becomes 0.
        if (looker instanceof Mob && (Object) this instanceof Player p
                && CauchemarManager.isHiddenFromMobs(p)) {
            cir.setReturnValue(0.0);
        }
    }
}
