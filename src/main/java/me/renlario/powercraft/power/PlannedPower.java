package me.renlario.powercraft.power;

/**
 * Pouvoir prévu mais pas encore implémenté côté gameplay.
 */
public class PlannedPower extends Power {

    public PlannedPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public boolean isImplemented() {
        // Marks this power as having no gameplay behaviour yet.
        return false;
    }
}
