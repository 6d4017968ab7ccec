package me.renlario.powercraft.power;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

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

    /** Retire cet effet s'il vient du rafraîchissement d'une puissance (60 ticks au plus) :
     *  celui d'une potion ou d'une balise, plus long, reste. */
    protected static void removePowerEffect(ServerPlayer player, Holder<MobEffect> effect) {
        MobEffectInstance instance = player.getEffect(effect);
        if (instance != null && !instance.isInfiniteDuration() && instance.getDuration() <= 60) {
            player.removeEffect(effect);
        }
    }
}
