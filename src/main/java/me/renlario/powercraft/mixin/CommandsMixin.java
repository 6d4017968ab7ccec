package me.renlario.powercraft.mixin;

import com.mojang.brigadier.ParseResults;

import me.renlario.powercraft.power.FractureManager;
import me.renlario.powercraft.power.TeleportLock;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Verrou au niveau COMMANDE SERVEUR : une commande de téléportation lancée par un joueur
 * verrouillé est bloquée AVANT l'exécution : message + annulation.
 */
@Mixin(Commands.class)
public abstract class CommandsMixin {

    @Inject(method = "performCommand", at = @At("HEAD"), cancellable = true)
    private void powercraft$blockTeleportCommands(ParseResults<CommandSourceStack> parse, String cmd,
                                                  CallbackInfo ci) {
        CommandSourceStack src = parse.getContext().getSource();
        // Les sources de niveau maître du jeu ne sont jamais bloquées ; le drapeau reste levé
        // pendant l'exécution de leur commande et est relâché au RETURN.
        boolean admin = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(src);
        // Set for every command, admin or not, so a true left over from an earlier command is
        // always cleared here.
        FractureManager.setAdminCommandRunning(admin);
        if (admin) return;
        // Only player sources are checked. Console and other entity-less sources pass.
        if (src.getEntity() instanceof ServerPlayer sp
                && TeleportLock.isBlockedCommand(cmd)) {
            String reason = TeleportLock.lockReason(sp);
            // A null reason means the player is not locked, and the command runs.
            if (reason != null) {
                sp.sendSystemMessage(Component.literal(reason), false);
                // Cancelling at HEAD leaves before the method's own return, so the RETURN hook
                // below does not run. The flag is cleared here instead.
                FractureManager.setAdminCommandRunning(false);
                ci.cancel();
            }
        }
    }

    /** Fin de commande : on relâche le drapeau d'administration. */
    @Inject(method = "performCommand", at = @At("RETURN"))
    private void powercraft$endCommand(ParseResults<CommandSourceStack> parse, String cmd, CallbackInfo ci) {
        FractureManager.setAdminCommandRunning(false);
    }
}
