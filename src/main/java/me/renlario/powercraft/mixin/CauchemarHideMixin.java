package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.CauchemarManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cauchemar : on masque le rendu à la source en interdisant l'extraction {@link
 * LevelExtractor#isEntityVisible} de tout autre joueur entièrement caché (voir {@link
 * CauchemarManager#isFullyHidden}). Le joueur local n'est jamais masqué ici.
 */
@Mixin(LevelExtractor.class)
public abstract class CauchemarHideMixin {

    /**
     * At HEAD, a fully hidden player is rejected before any frustum test, so nothing of them is
     * extracted for rendering.
     */
    @Inject(method = "isEntityVisible", at = @At("HEAD"), cancellable = true)
    private void powercraft$hideNightmare(Entity entity, Frustum frustum, double x, double y, double z,
            CallbackInfoReturnable<Boolean> cir) {
        // The local player is excluded, so hiding never removes one's own body from one's own
        // view.
        if (entity instanceof Player p && p != Minecraft.getInstance().player
                && CauchemarManager.isFullyHidden(p)) {
            cir.setReturnValue(false);
        }
    }
}
