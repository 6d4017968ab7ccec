package me.renlario.powercraft.mixin;

import me.renlario.powercraft.client.ChangeformeClient;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Changeforme : seul le RENDU du joueur change. Si un mob factice (dummy) existe pour ce joueur,
 * on renvoie directement son EntityRenderState à la place de celui du joueur.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class ChangeformeRenderMixin {
    @Inject(method = "extractEntity", at = @At("HEAD"), cancellable = true)
    private void powercraft$renderAsMob(Entity entity, float partialTick, CallbackInfoReturnable<EntityRenderState> cir) {
        // Applies to every client player, local or remote. A null dummy leaves the normal player
        // render.
        if (entity instanceof AbstractClientPlayer p) {
            LivingEntity dummy = ChangeformeClient.dummyFor(p);
            if (dummy != null) {
                // This re-enters the same hook with the dummy. It stops at once as long as the
                // dummy is not an AbstractClientPlayer.
                cir.setReturnValue(((EntityRenderDispatcher) (Object) this).extractEntity(dummy, partialTick));
            }
        }
    }
}
