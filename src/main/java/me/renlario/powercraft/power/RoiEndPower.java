package me.renlario.powercraft.power;

/** Marqueur du Roi de l'End : la logique vit dans {@link RoiEndManager}. */
public class RoiEndPower extends Power {

    /**
     * Marker with no behaviour of its own. The constructor only forwards to Power.
     */
    public RoiEndPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }
}
