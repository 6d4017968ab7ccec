/*
 * Keeps a max-health bonus and healing on the player, recomputed on every onTick from the current
 * power level. When the power is suppressed, the bonus and regeneration are removed; otherwise the
 * bonus is level × 2 health, level 2 and above get a continuously refreshed regeneration effect,
 * and lower levels heal on a timer kept in NEXT_SLOW_HEAL. The timer entry is dropped at higher
 * levels, on disconnect and in onRemoved, which also takes away the bonus and clamps health.
 */
package me.renlario.powercraft.power;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Support : +1 cœur par niveau et régénération continue à partir du niveau 2.
 * Au niveau 1, la régénération reste active mais bien plus lente.
 */
public class SupportPower extends Power {
    /**
     * A fixed id lets each tick find, replace or remove the same modifier instead of stacking new
     * ones.
     */
    private static final Identifier HEALTH_MODIFIER_ID = Identifier.fromNamespaceAndPath("powercraft", "support_extra_hearts");
    // Régénération lente sous le niveau 2 : 0,5 cœur toutes les 6 s.
    private static final int SLOW_HEAL_INTERVAL_TICKS = 120;
    /**
     * 1.0 health is half a heart.
     */
    private static final float SLOW_HEAL_AMOUNT = 1.0F;
    private static final java.util.Map<UUID, Long> NEXT_SLOW_HEAL = new java.util.HashMap<>();

    public SupportPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /** Nettoie les compteurs à la déconnexion. */
    public static void onDisconnect(UUID playerId) {
        NEXT_SLOW_HEAL.remove(playerId);
    }

    @Override
    public void onTick(ServerPlayer player) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (PowerManager.isSuppressed(player)) {
            player.removeEffect(MobEffects.REGENERATION);
            if (maxHealth != null) {
                maxHealth.removeModifier(HEALTH_MODIFIER_ID);
            }
            return;
        }
        int level = PowerManager.getLevel(player);
        if (maxHealth != null) {
            // Example: level 3 gives +6 health, three hearts. Level 0 gives a modifier of 0.
            double bonus = level * 2.0D;
            AttributeModifier existing = maxHealth.getModifier(HEALTH_MODIFIER_ID);
            // Replaced only when the level, and so the amount, has changed since the last tick.
            if (existing == null || existing.amount() != bonus) {
                maxHealth.removeModifier(HEALTH_MODIFIER_ID);
                maxHealth.addTransientModifier(new AttributeModifier(HEALTH_MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        if (level >= 3) {
            // Niveau 3 : régénération II continue, sans le palier lent.
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, false, false, true));
            NEXT_SLOW_HEAL.remove(player.getUUID());
        } else if (level == 2) {
            // Niveau 2 : régénération I continue.
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0, false, false, true));
            NEXT_SLOW_HEAL.remove(player.getUUID());
        } else {
            // Niveau 1 : 0,5 cœur toutes les 6 s.
            player.removeEffect(MobEffects.REGENERATION);
            long now = player.level().getServer().getTickCount();
            Long next = NEXT_SLOW_HEAL.get(player.getUUID());
            // The first tick at this level only schedules, so the first heal comes 120 ticks
            // later.
            if (next == null) {
                NEXT_SLOW_HEAL.put(player.getUUID(), now + SLOW_HEAL_INTERVAL_TICKS);
            } else if (now >= next) {
                if (player.getHealth() < player.getMaxHealth()) {
                    player.heal(SLOW_HEAL_AMOUNT);
                }
                // The timer advances even at full health, so healing stays on a fixed 6-second
                // rhythm.
                NEXT_SLOW_HEAL.put(player.getUUID(), now + SLOW_HEAL_INTERVAL_TICKS);
            }
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        player.removeEffect(MobEffects.REGENERATION);
        NEXT_SLOW_HEAL.remove(player.getUUID());
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.removeModifier(HEALTH_MODIFIER_ID);
            // Without the bonus the maximum drops, so health above it is cut down to the new cap.
            if (player.getHealth() > player.getMaxHealth()) {
                player.setHealth(player.getMaxHealth());
            }
        }
    }
}
