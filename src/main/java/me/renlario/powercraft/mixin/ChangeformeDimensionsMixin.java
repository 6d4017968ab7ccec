package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.ChangeformeManager;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Changeforme : la hitbox d'un joueur sous forme correspond aux dimensions du type d'entité
 * de la forme. Hors forme, ou couché / mourant, la taille de joueur habituelle s'applique.
 */
@Mixin(Avatar.class)
public abstract class ChangeformeDimensionsMixin {
    @Inject(method = "getDefaultDimensions", at = @At("HEAD"), cancellable = true)
    private void powercraft$formDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        // Sleeping and dying keep the vanilla player size whatever the form.
        if (!((Object) this instanceof Player player) || pose == Pose.SLEEPING || pose == Pose.DYING) return;
        EntityType<?> type = ChangeformeManager.typeOf(
                ChangeformeManager.formOf(player));
        // A null type lets vanilla compute the size. Form dimensions ignore the pose, so crouching
        // or swimming does not shrink the box.
        if (type != null) cir.setReturnValue(type.getDimensions());
    }
}
