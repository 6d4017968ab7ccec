/*
 * Handles right-clicking an entity with the detector held in the main hand. It applies Glowing to
 * a living target, but only server-side, only for a player whose power is ECLAIREUR and not
 * suppressed, and only once the cooldown has elapsed. Cooldown state is the per-player map of
 * last-use ticks. remainingTicks, clearCooldown and onDisconnect share that map with the callback.
 * init() must run once to register the callback.
 */
package me.renlario.powercraft.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.power.CooldownFormat;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EclaireurInteraction {

    /**
     * The server tick of each player's last successful radar use. A missing entry means the radar
     * is ready.
     */
    private static final Map<UUID, Long> LAST_USE = new HashMap<>();

    private EclaireurInteraction() {}

    /** Repart a zero a la deconnexion. */
    public static void onDisconnect(java.util.UUID playerId) {
        LAST_USE.remove(playerId);
    }

    /** Efface la recharge du radar. */
    public static void clearCooldown(java.util.UUID playerId) {
        LAST_USE.remove(playerId);
    }

    /** Temps restant de recharge du radar, en ticks. */
    public static long remainingTicks(net.minecraft.server.level.ServerPlayer player) {
        Long last = LAST_USE.get(player.getUUID());
        if (last == null) {
            return 0;
        }
        long now = player.level().getServer().getTickCount();
        int base = PowercraftConfig.get().scoutCooldownSeconds;
        // Same formula as the callback. For a level 3 player with a base of 20 seconds: 20 / 2 =
        // 10 seconds, which is 200 ticks. An odd base such as 15 rounds down to 7 seconds.
        long cooldownTicks = (PowerManager.getLevel(player) >= 3 ? base / 2 : base) * 20L;
        // Clamped so a finished cooldown reports 0 rather than a negative number.
        return Math.max(0, cooldownTicks - (now - last));
    }

    public static void init() {
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            // Off-hand clicks and client-side calls pass without doing anything.
            if (hand != InteractionHand.MAIN_HAND || !(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            ItemStack stack = serverPlayer.getItemInHand(hand);
            if (stack.getItem() != ModItems.DETECTEUR) {
                return InteractionResult.PASS;
            }
            if (PowerManager.getPower(serverPlayer) != Powers.ECLAIREUR
                    || PowerManager.isSuppressed(serverPlayer)) {
                return InteractionResult.PASS;
            }

            // Uses the server tick counter, the same clock that remainingTicks reads.
            long now = serverPlayer.level().getServer().getTickCount();
            Long last = LAST_USE.get(serverPlayer.getUUID());
            PowercraftConfig config = PowercraftConfig.get();
            int powerLevel = PowerManager.getLevel(serverPlayer);
            long cooldownTicks =
                    (powerLevel >= 3 ? config.scoutCooldownSeconds / 2 : config.scoutCooldownSeconds)
                            * 20L;
            // Example: 200-tick cooldown, last use at tick 1000, now at tick 1150. That gives 150
            // < 200, so the player is told 50 ticks remain.
            if (last != null && now - last < cooldownTicks) {
                serverPlayer.sendSystemMessage(Component.literal(
                        "Radar encore en recharge : "
                                + CooldownFormat.format(
                                        cooldownTicks - (now - last)) + "."), true);
                return InteractionResult.PASS;
            }

            if (entity instanceof LivingEntity living) {
                // Returns before the map is updated, so an invisible target leaves the cooldown
                // untouched.
                if (living.hasEffect(MobEffects.INVISIBILITY)) {
                    // Cible invisible : on ne consomme pas la recharge.
                    return InteractionResult.PASS;
                }
                // Stored only once the target is known to be living and visible.
                LAST_USE.put(serverPlayer.getUUID(), now);
                // Niveau 2 double la duree du surlignage.
                int glowSeconds = powerLevel >= 2
                        ? config.scoutGlowSeconds * 2 : config.scoutGlowSeconds;
                living.addEffect(new MobEffectInstance(
                        MobEffects.GLOWING, glowSeconds * 20, 0, false, false, false));
                serverPlayer.sendSystemMessage(Component.literal("Cible repérée !"), true);
                // Affiche la recharge sur l'objet.
                serverPlayer.getCooldowns().addCooldown(stack, (int) cooldownTicks);
                return InteractionResult.SUCCESS;
            }
            // A non-living entity starts no cooldown.
            return InteractionResult.PASS;
        });
    }
}
