package me.renlario.powercraft.power;

/** Un pouvoir sans comportement passif particulier. */
public class SimplePower extends Power {
    /**
     * Uses Power's default behaviour only.
     */
    public SimplePower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }
}
