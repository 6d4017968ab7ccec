package me.renlario.powercraft.power;

import net.minecraft.server.level.ServerPlayer;

/**
 * Power "Le Cauchemar". Passif : quand il fait nuit, le porteur
 * devient invisible et les mobs hostiles l'ignorent.
 *
 * Touche du pouvoir : fait tomber la nuit et empeche tout le monde
 * de dormir.
 */
public class CauchemarPower extends Power {

    public CauchemarPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // Invisibility and HIDDEN are worked out again from scratch on every tick.
        CauchemarManager.onTick(player);
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Only HIDDEN is cleared here; the Invisibility already applied runs out on its own.
        CauchemarManager.onRemoved(player);
    }
}
