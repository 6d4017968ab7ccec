package me.renlario.powercraft.power;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Base de toutes les puissances : identifiant, nom affiché et rareté.
 * Les sous-classes redéfinissent onTick / onRemoved pour leurs effets passifs.
 */
public class Power {
    private final String id;
    private final String displayName;
    private final Rarity rarity;

    public Power(String id, String displayName, Rarity rarity) {
        this.id = id;
        this.displayName = displayName;
        this.rarity = rarity;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Rarity getRarity() {
        return rarity;
    }

    /** Faux pour les puissances prévues mais pas encore jouables (PlannedPower). */
    public boolean isImplemented() {
        return true;
    }

    /** Nom affiché dans la couleur de sa rareté, à ajouter aux messages. */
    public MutableComponent displayComponent() {
        return Component.literal(displayName).withStyle(rarity.getColor());
    }

    /** Appelé toutes les 20 ticks pour un porteur vivant. */
    public void onTick(ServerPlayer player) {
    }

    /** Appelé quand la puissance cesse d'être active. */
    public void onRemoved(ServerPlayer player) {
    }
}
