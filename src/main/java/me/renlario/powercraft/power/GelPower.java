package me.renlario.powercraft.power;

import net.minecraft.server.level.ServerPlayer;

/**
 * Pouvoir Gel. Le vrai travail est dans {@link GelManager} :
 * aura glaciale passive et plateforme de glace au double-saut.
 */
public class GelPower extends Power {

    public GelPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /**
     * Losing the power removes this player's ice platforms right away.
     */
    @Override
    public void onRemoved(ServerPlayer player) {
        GelManager.onRemoved(player);
    }
}
