package me.renlario.powercraft.mixin;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hors créatif et spectateur, la capacité à faire des efforts épuisants ne dépend que de la
 * faim, quelles que soient les autres capacités du joueur.
 */
@Mixin(Player.class)
public abstract class FlightSprintFoodMixin {
    @Inject(method = "hasEnoughFoodToDoExhaustiveManoeuvres", at = @At("HEAD"), cancellable = true)
    private void powercraft$foodOnlyInSurvival(CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        // Creative and spectator fall through to vanilla. Adventure counts as survival here. In
        // those modes the vanilla result is replaced outright, so only hunger decides.
        if (!self.isCreative() && !self.isSpectator()) {
            // Survie : la capacité à faire des efforts exhaustifs (dont le sprint) dépend de la faim.
            cir.setReturnValue(self.getFoodData().hasEnoughFood());
        }
    }
}
