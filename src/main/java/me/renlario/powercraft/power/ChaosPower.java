package me.renlario.powercraft.power;

/**
 * Chaos power. It has no per-tick behaviour of its own.
 */
public class ChaosPower extends Power {

    /**
     * Adds nothing to Power; any Chaos behaviour is triggered through its key payload.
     */
    public ChaosPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }
}
