package me.renlario.powercraft.power;

import net.minecraft.server.level.ServerPlayer;

/**
 * Le vol s'arrête dès que le pouvoir est retiré.
 */
public class PegasePower extends Power {

    public PegasePower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Ends any flight immediately and forgets the cooldown.
        PegaseManager.forceLand(player);
    }
}
