package me.renlario.powercraft.power;

import net.minecraft.server.level.ServerPlayer;

/**
 * Power "Changeforme".
 *
 * La logique vit dans {@link ChangeformeManager} ; cette classe ne
 * fait que relayer les hooks du cycle de vie d'un pouvoir.
 */
public class ChangeformePower extends Power {

    public ChangeformePower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // All per-tick logic lives in ChangeformeManager.
        ChangeformeManager.onTick(player);
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Losing the power always triggers a revert, passing true.
        ChangeformeManager.revert(player, true);
    }
}
