/*
 * Adds no behaviour to Power; it only forwards id, display name and rarity.
 */
package me.renlario.powercraft.power;

public class ArachnidePower extends Power {

    public ArachnidePower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }
}
