/*
 * Runs at the head of the server player's teleport and cuts it short: all three Fracture checks
 * must hold before the call is cancelled, so teleports inside the Fracture, or made while entry is
 * open, go ahead unchanged.
 */
package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.FractureManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fracture : une téléportation vers la dimension de Fracture est refusée pour un joueur qui n'y
 * est pas déjà, sauf si l'entrée est autorisée ({@code FractureManager.isEntryAllowed}).
 */
@Mixin(ServerPlayer.class)
public abstract class FractureEntryMixin {

    @Inject(method = "teleport(Lnet/minecraft/world/level/portal/TeleportTransition;)Lnet/minecraft/server/level/ServerPlayer;",
            at = @At("HEAD"), cancellable = true)
    private void powercraft$blockFractureEntry(TeleportTransition transition,
                                               CallbackInfoReturnable<ServerPlayer> cir) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        // The entry permission is read without passing the player, so this check is the same for
        // every player at a given moment.
        if (FractureManager.isFractureLevel(transition.newLevel())
                && !FractureManager.isInFracture(self)
                && !FractureManager.isEntryAllowed()) {
            // The true flag shows the text as an overlay above the hotbar instead of in the chat.
            self.sendSystemMessage(
                    Component.literal("Impossible de se téléporter dans la dimension de Fracture."),
                    true);
            // Setting null as the result skips the whole vanilla teleport, so the caller gets no
            // ServerPlayer back for the refused move.
            cir.setReturnValue(null);
        }
    }
}
