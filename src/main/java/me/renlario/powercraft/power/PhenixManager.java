/*
 * Lets a player who holds the Phenix power, and is not suppressed, survive death once per
 * configured cooldown and take no fire damage. Both rules are Fabric event hooks that only act
 * after init has run. LAST_RESURRECTION holds the server tick of each player's last resurrection,
 * and onDisconnect drops that entry, so a player who reconnects has the resurrection ready again.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Manages the Phenix resurrection and fire immunity.
 */
public final class PhenixManager {

    private static final Map<UUID, Long> LAST_RESURRECTION = new HashMap<>();

    private PhenixManager() {
    }

    public static void onDisconnect(UUID playerId) {
        LAST_RESURRECTION.remove(playerId);
    }

    public static void init() {
        // Resurrection: survive instead of dying, on cooldown.
        ServerLivingEntityEvents.ALLOW_DEATH.register((victim, source, amount) -> {
            if (victim instanceof ServerPlayer player
                    && PowerManager.getPower(player) == Powers.PHENIX
                    && !PowerManager.isSuppressed(player)) {
                long now = player.level().getServer().getTickCount();
                // Config seconds times 20 ticks per second: 600 seconds gives 12000 ticks.
                long cooldown = PowercraftConfig.get().phenixResurrectionCooldownSeconds * 20L;

                Long last = LAST_RESURRECTION.get(player.getUUID());
                // With no entry the first resurrection is always allowed; with a 12000-tick
                // cooldown and last at tick 1000, tick 12999 gives 11999 < 12000 and the death
                // goes through, while tick 13000 resurrects.
                if (last != null && now - last < cooldown) {
                    return true; // resurrection not ready: the death goes through
                }
                // Stored before healing, so the cooldown counts from this tick.
                LAST_RESURRECTION.put(player.getUUID(), now);

                // Below level 3: back with 1 health point; level 3: full health
                // and negative effects removed.
                int level = PowerManager.getLevel(player);
                if (level >= 3) {
                    player.setHealth(player.getMaxHealth());
                    clearNegativeEffects(player);
                } else {
                    player.setHealth(1.0F);
                }
                // Durations are in ticks and amplifier 1 means level II; fire resistance here
                // lasts 800 ticks, 40 seconds.
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1, false, true, true)); // Regen II, 45s
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0, false, true, true));
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1, false, true, true)); // Absorption II, 5s

                player.level().sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                        player.getX(), player.getY() + 1.0, player.getZ(),
                        30, 0.5, 0.5, 0.5, 0.3);
                player.sendSystemMessage(Component.literal("Le Phénix te ramène à la vie !"));
                PowerAchievements.recordPhenixResurrection(player);
                // Returning false from ALLOW_DEATH cancels the death, and the player keeps the
                // health set above.
                return false; // cancel the death
            }
            return true;
        });

        // Fire damage is cancelled while the power is active.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            if (victim instanceof ServerPlayer player
                    && PowerManager.getPower(player) == Powers.PHENIX
                    && !PowerManager.isSuppressed(player)) {
                // Only damage tagged as fire is blocked; every other source still hurts the Phenix
                // holder.
                return !source.is(DamageTypeTags.IS_FIRE);
            }
            return true;
        });
    }

    /** Removes all harmful effects (full rebirth, level 3). */
    private static void clearNegativeEffects(ServerPlayer player) {
        // Snapshot first: removing an effect would modify the live collection.
        List<MobEffectInstance> active = new ArrayList<>(player.getActiveEffects());
        for (MobEffectInstance effect : active) {
            // Any effect not marked beneficial is removed.
            if (!effect.getEffect().value().isBeneficial()) {
                player.removeEffect(effect.getEffect());
            }
        }
    }
}
