package me.renlario.powercraft.power;

/**
 * Base class for item powers; adds no behaviour of its own.
 */
public class ItemPower extends Power {
    /**
     * Only forwards to Power; subclasses add the behaviour.
     */
    public ItemPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }
}
