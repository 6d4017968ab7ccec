package me.renlario.powercraft.power;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Pouvoir qui applique en boucle un effet de statut au porteur.
 * Reutilisable pour les pouvoirs simples (vision nocturne,
 * respiration aquatique, vitesses, sauts...). La duree (en ticks)
 * peut etre definie explicitement a la construction (60 par defaut).
 *
 * Optionnellement, on peut attacher a l'instance un bonus de niveau 3
 * via {@link #withLevel3Bonus(Holder, int)}. Tant que {@link
 * PowerManager#getLevel(ServerPlayer)} retourne au moins 3, l'effet
 * bonus est applique en plus.
 */
public class EffectPower extends Power {
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private final int durationTicks;
    private final boolean scalesWithLevel;

    private Holder<MobEffect> bonusEffect;
    private int bonusAmplifier;

    public EffectPower(String id, String displayName, Rarity rarity,
                       Holder<MobEffect> effect, int amplifier) {
        // Defaults to a 60-tick duration, which the per-tick reapplication keeps topped up.
        this(id, displayName, rarity, effect, amplifier, 60);
    }

    public EffectPower(String id, String displayName, Rarity rarity,
                       Holder<MobEffect> effect, int amplifier, int durationTicks) {
        this(id, displayName, rarity, effect, amplifier, durationTicks, false);
    }

    public EffectPower(String id, String displayName, Rarity rarity,
                       Holder<MobEffect> effect, int amplifier, int durationTicks,
                       boolean scalesWithLevel) {
        super(id, displayName, rarity);
        this.effect = effect;
        this.amplifier = amplifier;
        this.durationTicks = durationTicks;
        this.scalesWithLevel = scalesWithLevel;
    }

    /** Amplifier effectif : +1 a partir du niveau 2 pour les
     *  pouvoirs qui evoluent avec le niveau. */
    protected int amplifierFor(ServerPlayer player) {
        // +1 applies only when the power scales, has levels and the holder is level 2 or higher;
        // for example, amplifier 0 becomes 1.
        if (scalesWithLevel && PowerManager.hasLevels(this)
                && PowerManager.getLevel(player) >= 2) {
            return amplifier + 1;
        }
        return amplifier;
    }

    /**
     * Effet supplementaire applique en niveau 3 du pouvoir. Renvoie
     * {@code this} pour permettre l'enchainement :
     *
     * <pre>
     *   new EffectPower(...).withLevel3Bonus(FIRE_RESISTANCE, 0);
     * </pre>
     */
    public EffectPower withLevel3Bonus(Holder<MobEffect> bonusEffect, int bonusAmplifier) {
        // This changes the shared Power instance, so the bonus applies to every holder of this
        // power.
        this.bonusEffect = bonusEffect;
        this.bonusAmplifier = bonusAmplifier;
        return this;
    }

    @Override
    public void onTick(ServerPlayer player) {
        // Suppression strips both effects on every tick instead of letting them run out.
        if (PowerManager.isSuppressed(player)) {
            player.removeEffect(effect);
            if (bonusEffect != null) player.removeEffect(bonusEffect);
            return;
        }
        // Reapplied every tick so it never expires while held; it is ambient, shows no particles
        // and keeps its icon.
        player.addEffect(new MobEffectInstance(effect, durationTicks, amplifierFor(player), true, false, true));
        if (bonusEffect != null) {
            if (PowerManager.getLevel(player) >= 3) {
                player.addEffect(new MobEffectInstance(bonusEffect, durationTicks, bonusAmplifier, true, false, true));
            } else {
                // Below level 3 the bonus is removed on every tick, so losing the level removes it
                // at once.
                player.removeEffect(bonusEffect);
            }
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        player.removeEffect(effect);
        if (bonusEffect != null) player.removeEffect(bonusEffect);
    }
}
