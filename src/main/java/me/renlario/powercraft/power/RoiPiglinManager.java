/*
 * Gives players holding the Roi des Piglins power, while it is not suppressed, a truce with
 * piglin-kind mobs through three server callbacks registered by init. Damage from piglins, brutes
 * and zombified piglins is refused for such players. Each server tick, nearby piglin-kind mobs
 * that target, were hurt by, are angry at or brain-target the king have that hostility cleared.
 * After a player-versus-player hit that deals damage, nearby piglin-kind mobs are set to target
 * the king's opponent. The entity type set is resolved lazily on first use, and the radius is read
 * from config on each pass.
 */
package me.renlario.powercraft.power;

import java.util.List;
import java.util.Set;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * Pouvoir « Roi des Piglins » :
 * - immunité aux dégâts des piglins, piglins brutes et zombie piglins ;
 * - les piglins alentour cessent toute hostilité envers le Roi ;
 * - quand le Roi frappe ou est frappé par un joueur, les piglins alentour
 *   ciblent l'adversaire.
 * Les effets passifs (force, résistance au feu) sont gérés par {@link RoiPiglinPower}.
 */
public final class RoiPiglinManager {

    private RoiPiglinManager() {}

    /**
     * Stays null until the first piglin-kind check, so the registry is queried at call time rather
     * than during static initialisation.
     */
    private static Set<EntityType<?>> piglinKindTypes;

    private static Set<EntityType<?>> piglinKindTypes() {
        if (piglinKindTypes == null) {
            // If any id is unknown, entityType throws before the assignment, so the cache stays
            // null and the next call retries the lookup.
            piglinKindTypes = Set.of(
                    entityType("piglin"),
                    entityType("piglin_brute"),
                    entityType("zombified_piglin"));
        }
        return piglinKindTypes;
    }

    private static EntityType<?> entityType(String id) {
        Identifier resourceId = Identifier.fromNamespaceAndPath("minecraft", id);
        // The registry returns an optional reference; a missing entry becomes an
        // IllegalStateException naming the full identifier.
        return BuiltInRegistries.ENTITY_TYPE.get(resourceId).map(ref -> ref.value())
                .orElseThrow(() -> new IllegalStateException("Entité inconnue : " + resourceId));
    }

    /** Vrai si l'entité est un joueur Roi des Piglins dont le pouvoir n'est pas supprimé. */
    public static boolean isActiveKing(Entity entity) {
        // Applies the same test that init repeats inline; a non-player entity, null included,
        // gives false.
        return entity instanceof ServerPlayer player
                && PowerManager.getPower(player) == Powers.ROI_PIGLIN
                && !PowerManager.isSuppressed(player);
    }

    public static void init() {
        // 1. Immunité aux dégâts des piglins.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            // Returning false cancels the damage, so a piglin hit is refused only for a king whose
            // power is not suppressed; a suppressed king still takes it.
            if (!(victim instanceof ServerPlayer player)) return true;
            if (!isPiglinKind(source.getEntity())) return true;
            return PowerManager.getPower(player) != Powers.ROI_PIGLIN
                    || PowerManager.isSuppressed(player);
        });

        // 2. Les piglins alentour cessent toute hostilité envers le Roi.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (PowerManager.getPower(player) != Powers.ROI_PIGLIN
                        || PowerManager.isSuppressed(player)) continue;
                int radius = PowercraftConfig.get().roiPiglinDefenseRadius;
                // The search box is the king's hitbox grown by the radius on every side, so a
                // radius of 8 reaches 8 blocks past the hitbox in each direction.
                List<Mob> nearby = player.level().getEntitiesOfClass(Mob.class,
                        player.getBoundingBox().inflate(radius),
                        e -> isPiglinKind(e)
                                && (e.getTarget() == player
                                || e.getLastHurtByMob() == player
                                || isAngryAt(e, player)
                                || hasBrainTarget(e, player)));
                for (Mob mob : nearby) {
                    neutralizeAgainst(mob, player);
                }
            }
        });

        // 3. Quand le Roi frappe ou est frappé par un joueur (dégâts réellement infligés),
        //    les piglins alentour ciblent l'adversaire.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDamageTaken, damageTaken, blocked) -> {
            // Hits that end at zero damage, such as a fully blocked one, rally nobody.
            if (damageTaken <= 0) return;
            if (!(source.getEntity() instanceof ServerPlayer attacker) || !(victim instanceof ServerPlayer victimPlayer) || attacker == victimPlayer) return;
            ServerPlayer king = null;
            ServerPlayer opponent = null;
            // The attacker is tested first, so when both players are kings the attacker becomes
            // king and the Roi vs Roi check below returns.
            if (PowerManager.getPower(attacker) == Powers.ROI_PIGLIN && !PowerManager.isSuppressed(attacker)) {
                king = attacker;
                opponent = victimPlayer;
            } else if (PowerManager.getPower(victimPlayer) == Powers.ROI_PIGLIN && !PowerManager.isSuppressed(victimPlayer)) {
                king = victimPlayer;
                opponent = attacker;
            }
            if (king == null) return;
            if (PowerManager.getPower(opponent) == Powers.ROI_PIGLIN && !PowerManager.isSuppressed(opponent)) return; // Roi vs Roi : ignoré
            rallyDefenders(king, opponent);
        });
    }

    /** Tous les piglins compatibles dans le rayon attaquent {@code opponent}. */
    private static void rallyDefenders(ServerPlayer king, ServerPlayer opponent) {
        // Unlike the tick pass, every piglin-kind mob in range is retargeted, whatever it was
        // aiming at before.
        int radius = PowercraftConfig.get().roiPiglinDefenseRadius;
        ServerLevel level = king.level();
        List<Mob> nearby = level.getEntitiesOfClass(Mob.class,
                king.getBoundingBox().inflate(radius),
                RoiPiglinManager::isPiglinKind);
        for (Mob mob : nearby) {
            mob.setTarget(opponent);
        }
    }

    private static boolean isPiglinKind(Entity entity) {
        return entity != null && piglinKindTypes().contains(entity.getType());
    }

    private static boolean isAngryAt(Mob mob, ServerPlayer player) {
        return mob instanceof NeutralMob neutral
                && player.getUUID().equals(neutral.getPersistentAngerTarget());
    }

    /** Vérifie la mémoire ATTACK_TARGET du cerveau, distincte de Mob#getTarget. */
    private static boolean hasBrainTarget(Mob mob, ServerPlayer player) {
        // The REGISTERED check comes first, so only brains that carry ATTACK_TARGET are queried;
        // any other mob counts as having no brain target.
        if (!mob.getBrain().checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.REGISTERED)) {
            return false;
        }
        return mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET)
                .filter(target -> target == player)
                .isPresent();
    }

    private static void neutralizeAgainst(Mob mob, ServerPlayer player) {
        if (mob.getTarget() == player) mob.setTarget(null);
        if (mob.getLastHurtByMob() == player) mob.setLastHurtByMob(null);
        // The brain's attack target is erased whoever it points at, unlike the other steps, which
        // clear only references to this player.
        if (mob.getBrain().checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.REGISTERED)) {
            mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
        if (mob instanceof NeutralMob neutral
                && player.getUUID().equals(neutral.getPersistentAngerTarget())) {
            // Anger ends only when the persistent anger target's UUID is this player's, so anger
            // aimed at someone else is kept.
            neutral.stopBeingAngry();
        }
    }
}
