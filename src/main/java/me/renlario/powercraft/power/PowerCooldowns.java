/*
 * Clears every cooldown tied to one power for a target player. reset always clears the generic key
 * cooldown and the item cooldown, and calls at most one power-specific manager, the one matching
 * the given power.
 */
package me.renlario.powercraft.power;

import me.renlario.powercraft.item.EclaireurInteraction;
import me.renlario.powercraft.item.PowerItem;

import net.minecraft.server.level.ServerPlayer;

/** Resets every cooldown tied to a power. */
public final class PowerCooldowns {

    private PowerCooldowns() {
    }

    public static void reset(ServerPlayer target, Power power) {
        // Runs for every power, before the checks for single powers.
        PowerKeyHandler.clearCooldown(target.getUUID(), power);
        if (power == Powers.PEGASE) {
            PegaseManager.clearGroundCooldown(target.getUUID());
        }
        if (power == Powers.MORPH) {
            PassiveHooks.clearMorphCooldown(target.getUUID());
        }
        if (power == Powers.ECLAIREUR) {
            EclaireurInteraction.clearCooldown(target.getUUID());
        }
        if (power == Powers.VOLEUR) {
            VoleurPower.clearCooldown(target);
        }
        if (power == Powers.TRITON) {
            TritonPullManager.clearCooldown(target.getUUID());
        }
        if (power == Powers.CHANGEFORME) {
            ChangeformeManager.clearCooldown(target);
        }
        if (power == Powers.CAUCHEMAR) {
            CauchemarManager.clearCooldown(target);
        }
        // Also runs for every power, after any power-specific reset.
        PowerItem.clearCooldownFor(power, target);
    }
}
