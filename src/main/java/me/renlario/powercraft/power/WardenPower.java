/*
 * Raises max health with a level-dependent transient modifier and removes a fixed list of harmful
 * effects on every tick; while suppressed, it drops the modifier and caps health instead. One
 * constant modifier id lets onTick detect a stale bonus and swap it, and lets onRemoved take it
 * off.
 */
package me.renlario.powercraft.power;

import java.util.List;

import me.renlario.powercraft.config.PowercraftConfig;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Augmente les PV max et retire les effets négatifs, réappliqués à chaque tick.
 */
public class WardenPower extends Power {

    private static final Identifier MODIFIER_ID = Identifier.fromNamespaceAndPath("powercraft", "warden_extra_health");

    /**
     * Only these nine effects are removed; any other effect stays in place.
     */
    private static final List<Holder<MobEffect>> HARMFUL_EFFECTS = List.of(
            MobEffects.POISON,
            MobEffects.WITHER,
            MobEffects.WEAKNESS,
            MobEffects.SLOWNESS,
            MobEffects.MINING_FATIGUE,
            MobEffects.NAUSEA,
            MobEffects.BLINDNESS,
            MobEffects.HUNGER,
            MobEffects.UNLUCK
    );

    public WardenPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;

        // Sous suppression : pas de PV bonus ni de retrait des effets négatifs.
        if (PowerManager.isSuppressed(player)) {
            if (maxHealth.getModifier(MODIFIER_ID) != null) {
                maxHealth.removeModifier(MODIFIER_ID);
                // Removing the modifier lowers the maximum but not current health, so health above
                // it is cut back: 35 health with a max falling to 20 becomes 20.
                if (player.getHealth() > player.getMaxHealth()) {
                    player.setHealth(player.getMaxHealth());
                }
            }
            return;
        }

        double expectedBonus = extraHealthForLevel(PowerManager.getLevel(player));
        AttributeModifier existing = maxHealth.getModifier(MODIFIER_ID);
        // Exact comparison holds because the amount is recomputed by the same formula each tick,
        // so it differs only after a level or config change: base 10 at level 2 expects 20, so an
        // existing 10 is replaced.
        if (existing == null || existing.amount() != expectedBonus) {
            // Le bonus a changé (montée de niveau) ou n'est pas encore appliqué :
            // on (ré)applique. On conserve la vie restante en la plafonnant au nouveau max.
            float healthBefore = player.getHealth();
            if (existing != null) {
                maxHealth.removeModifier(MODIFIER_ID);
            }
            maxHealth.addTransientModifier(new AttributeModifier(MODIFIER_ID, expectedBonus, AttributeModifier.Operation.ADD_VALUE));
            // Keeps the health read before the swap and never heals: 30 health with a new max of
            // 40 stays at 30.
            player.setHealth(Math.min(healthBefore, player.getMaxHealth()));
        }

        for (Holder<MobEffect> effect : HARMFUL_EFFECTS) {
            player.removeEffect(effect);
        }
    }

    private static double extraHealthForLevel(int level) {
        double base = PowercraftConfig.get().wardenExtraHealth;
        // Level 2 adds 10 and level 3 adds 20 to the configured base; any other level, including 1
        // or above 3, gets the base alone.
        return switch (level) {
            case 2 -> base + 10.0;
            case 3 -> base + 20.0;
            default -> base;
        };
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.removeModifier(MODIFIER_ID);
        }
        // Runs whether or not a modifier was present, cutting health back to the restored maximum.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }
}
