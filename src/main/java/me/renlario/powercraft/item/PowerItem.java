package me.renlario.powercraft.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.power.CooldownFormat;
import me.renlario.powercraft.power.Power;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * An item bound to one power. The checks in use() run in a fixed order: power, suppression, sneak,
 * cooldown, then the action.
 */
public class PowerItem extends Item {

    /** Effet declenche par l'objet. */
    @FunctionalInterface
    public interface Action {
        /**
         * Execute l'effet, puis indique si l'objet doit entrer en cooldown (false = pas de cooldown,
         * ex: echec de l'usage).
         */
        boolean run(ServerPlayer user);
    }

    /** Duree de cooldown variable selon le joueur (ex. selon le niveau). */
    @FunctionalInterface
    public interface CooldownSupplier {
        int ticks(ServerPlayer user);
    }

    /** Registre de toutes les instances (pour nettoyer l'etat quand un joueur quitte). */
    private static final List<PowerItem> INSTANCES = new ArrayList<>();

    /** Appele a la deconnexion : oublie les cooldowns en cours du joueur. */
    public static void onDisconnect(UUID playerId) {
        // Clears only the logical cooldown. The display cooldown is left to the player's own
        // cooldown tracker.
        for (PowerItem item : INSTANCES) {
            item.cooldownUntil.remove(playerId);
        }
    }

    /**
     * Supprime le cooldown d'une puissance precise pour un joueur (cooldown logique +
     * cooldown d'affichage).
     */
    public static void clearCooldownFor(Power power, ServerPlayer player) {
        // Applies to every item tied to this power. It clears the map entry and the client-visible
        // cooldown.
        for (PowerItem item : INSTANCES) {
            if (item.requiredPower == power) {
                item.cooldownUntil.remove(player.getUUID());
                player.getCooldowns().removeCooldown(BuiltInRegistries.ITEM.getKey(item));
            }
        }
    }

    /** Temps de recharge en cours (en ticks) pour une puissance d'un joueur. 0 = pret, -1 = aucun objet dedie. */
    public static long remainingTicksFor(Power power, ServerPlayer player) {
        // Stops at the first item with this power. Other items with the same power are never
        // consulted.
        for (PowerItem item : INSTANCES) {
            if (item.requiredPower == power) {
                Long until = item.cooldownUntil.get(player.getUUID());
                if (until == null) {
                    return 0;
                }
                long now = player.level().getServer().getTickCount();
                // Expired entries stay in the map, so the clamp turns them into 0.
                return Math.max(0, until - now);
            }
        }
        return -1;
    }

    private final Power requiredPower; // puissance necessaire
    private final boolean requiresSneak;
    private final CooldownSupplier cooldownTicks;
    private final Action action;

    /** Tick serveur de fin de recharge. Cle = UUID du joueur (l'instance d'objet est partagee entre tous). */
    private final Map<UUID, Long> cooldownUntil = new HashMap<>();

    public PowerItem(Properties properties, Power requiredPower, boolean requiresSneak,
                     CooldownSupplier cooldownTicks, Action action) {
        super(properties);
        this.requiredPower = requiredPower;
        this.requiresSneak = requiresSneak;
        this.cooldownTicks = cooldownTicks;
        this.action = action;
        // Every instance ever built is kept here. This makes the static helpers see all dedicated
        // items.
        INSTANCES.add(this);
    }

    /** Puissance necessaire pour utiliser l'objet. */
    public Power getRequiredPower() {
        return requiredPower;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client-side call does nothing and reports SUCCESS. All checks and effects run only
        // on the server.
        if (player instanceof ServerPlayer serverPlayer) {
            if (PowerManager.getPower(serverPlayer) != requiredPower) {
                serverPlayer.sendSystemMessage(
                        Component.literal("Tu n'as pas la puissance nécessaire."), true);
                return InteractionResult.FAIL;
            }
            if (PowerManager.isSuppressed(serverPlayer)) {
                serverPlayer.sendSystemMessage(
                        Component.literal("Tes pouvoirs sont désactivés pour le moment."), true);
                return InteractionResult.FAIL;
            }
            // Le "requiresSneak" peut ne plus s'appliquer selon le niveau (comme le port-aie).
            boolean sneakRequiredNow = requiresSneak
                    && !(requiredPower == Powers.TELEPORTATION
                            && PowerManager.getLevel(serverPlayer) >= 3);
            if (sneakRequiredNow && !serverPlayer.isShiftKeyDown()) {
                serverPlayer.sendSystemMessage(
                        Component.literal("Accroupis-toi (Shift) + clic droit pour utiliser."), true);
                return InteractionResult.FAIL;
            }
            // Server tick count. Because the comparison is strict, the item is usable again
            // exactly at the stored tick.
            long now = serverPlayer.level().getServer().getTickCount();
            Long until = cooldownUntil.get(serverPlayer.getUUID());
            if (until != null && now < until) {
                serverPlayer.sendSystemMessage(
                        Component.literal("Encore en recharge : " + CooldownFormat.format(until - now) + "."),
                        true);
                return InteractionResult.FAIL;
            }
            // The action runs first. Returning false (for example, a failed use) leaves no
            // cooldown at all.
            boolean entersCooldown = action.run(serverPlayer);
            if (entersCooldown) {
                // The duration is computed after the action, so it reflects the player's level at
                // that moment.
                int ticks = cooldownTicks.ticks(serverPlayer);
                // A duration of 0 or less sets neither cooldown. That is how unlimited reuse works
                // at high levels.
                if (ticks > 0) {
                    // Cooldown d'affichage gere par Minecraft + controle logique.
                    serverPlayer.getCooldowns().addCooldown(serverPlayer.getItemInHand(hand), ticks);
                    cooldownUntil.put(serverPlayer.getUUID(), now + ticks);
                }
            }
            // Reported as success whether or not the action asked for a cooldown.
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }
}
