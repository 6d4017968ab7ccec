package me.renlario.powercraft.power;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.renlario.powercraft.Powercraft;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

/**
 *Invocations : suit les mobs invoqués, les rend persistants, leur choisit une cible et les
 *fait disparaître à expiration ou quand leur propriétaire n'est plus là.
 */
public final class SummonManager {

    private record Summon(UUID mob, UUID owner, long expiryTick) {}

    /* Quand le propriétaire est réprimé, ses invocations subissent des dégâts magiques
     * répétés (1 point de dégâts toutes les 10 ticks). */
    private static final List<Summon> SUMMONS = new ArrayList<>();
    /**
     * Keyed by mob UUID; stale keys are left here when a summon is removed while suppressed.
     */
    private static final Map<UUID, Long> NEXT_CORROSION_DAMAGE = new HashMap<>();
    private static final float CORROSION_DAMAGE_PER_TICK = 1.0F;
    private static final long CORROSION_DAMAGE_INTERVAL = 10;
    private static final Set<UUID> PENDING_DESPAWN_OWNERS = new HashSet<>();

    private SummonManager() {}

    /** Champ privé targetSelector de Mob (résolu une fois par réflexion). */
    private static final Field TARGET_SELECTOR_FIELD = resolveTargetSelectorField();

    private static Field resolveTargetSelectorField() {
        try {
            // Looked up by its mapped name; in an environment with other field names the lookup
            // fails and summons keep vanilla targeting.
            Field field = Mob.class.getDeclaredField("targetSelector");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // Champ introuvable : les invocations gardent leur ciblage automatique.
            Powercraft.LOGGER.error("Champ targetSelector introuvable sur Mob : les invocations " +
                    "pourraient rester hostiles", e);
            return null;
        }
    }

    /** Enregistre une invocation ; expire à {@code expiryTick} (tick serveur). */
    public static void track(Mob mob, ServerPlayer owner, long expiryTick) {
        /* L'invocation ne disparaît pas d'elle-même ; on désactive seulement la sélection
         * automatique de cible, le reste de l'IA est conservé.
         */
        mob.setPersistenceRequired();
        // Must run before the mob's first AI tick, otherwise it has already picked a target on its
        // own.
        disableAutoTargeting(mob);
        SUMMONS.add(new Summon(mob.getUUID(), owner.getUUID(), expiryTick));
    }

    /** Vide le targetSelector (ne cible plus seul) mais garde goalSelector (wander, look…). */
    private static void disableAutoTargeting(Mob mob) {
        if (TARGET_SELECTOR_FIELD == null) return;
        try {
            GoalSelector targetSelector = (GoalSelector) TARGET_SELECTOR_FIELD.get(mob);
            // removeAllGoals est public : retire tous les buts du sélecteur de cible d'un coup
            targetSelector.removeAllGoals(goal -> true);
        } catch (IllegalAccessException e) {
            Powercraft.LOGGER.error("Impossible de desactiver l'IA de ciblage d'une invocation", e);
        }
    }

    /** Demande la disparition des invocations de ce joueur au prochain passage serveur. */
    public static void despawnOwnedBy(UUID ownerId) {
        // Applied at the end of the next server tick and then cleared, so only summons tracked at
        // that moment are removed.
        PENDING_DESPAWN_OWNERS.add(ownerId);
    }

    /**
     * Linear scan over all summons; called per summon per tick, so cost grows quadratically.
     */
    public static boolean isSummon(Entity entity) {
        UUID uuid = entity.getUUID();
        for (Summon s : SUMMONS) {
            if (s.mob().equals(uuid)) return true;
        }
        return false;
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Iterator<Summon> it = SUMMONS.iterator();
            while (it.hasNext()) {
                Summon summon = it.next();
                // Owner absent or dead also ends the summon, and the mob is discarded only if its
                // chunk is loaded; otherwise the record is dropped and the mob persists unloaded.
                Entity found = find(server, summon.mob());
                ServerPlayer owner = server.getPlayerList().getPlayer(summon.owner());

                boolean expired = server.getTickCount() >= summon.expiryTick();
                boolean despawnRequested = PENDING_DESPAWN_OWNERS.contains(summon.owner());
                if (expired || despawnRequested || owner == null || !owner.isAlive()) {
                    if (found != null) {
                        found.discard();
                    }
                    it.remove();
                    continue;
                }
                // A loaded but missing mob is kept until expiry or the owner leaves.
                if (found == null) continue; // entité pas encore chargée : on réessaie plus tard

                if (!found.isAlive()) {
                    it.remove();
                    continue;
                }

                if (found instanceof Mob mob) {
                    if (PowerManager.isSuppressed(owner)) {
                        long nextDamage = NEXT_CORROSION_DAMAGE.getOrDefault(mob.getUUID(), 0L);
                        // Initial default 0 makes the first hit immediate; then one damage point
                        // every 10 ticks, e.g. ticks 0, 10, 20.
                        if (server.getTickCount() >= nextDamage) {
                            mob.hurtServer((ServerLevel) mob.level(),
                                    mob.level().damageSources().magic(),
                                    CORROSION_DAMAGE_PER_TICK);
                            NEXT_CORROSION_DAMAGE.put(mob.getUUID(),
                                    server.getTickCount() + CORROSION_DAMAGE_INTERVAL);
                        }
                    } else {
                        NEXT_CORROSION_DAMAGE.remove(mob.getUUID());
                    }
                    // The summon's own attacker takes priority, then whoever hurt the owner, then
                    // whoever the owner hurt; the owner and other summons are never chosen.
                    LivingEntity enemy = mob.getLastHurtByMob();
                    if (enemy != null && (!enemy.isAlive() || enemy == owner || isSummon(enemy))) {
                        enemy = null;
                    }
                    if (enemy == null) {
                        enemy = owner.getLastHurtByMob();
                        if (enemy == null || !enemy.isAlive()) {
                            enemy = owner.getLastHurtMob();
                        }
                        if (enemy != null && (!enemy.isAlive() || enemy == owner || isSummon(enemy))) {
                            enemy = null;
                        }
                    }
                    // Clears the target with null when no enemy is found, so summons stand down
                    // between fights.
                    if (mob.getTarget() != enemy) {
                        mob.setTarget(enemy);
                    }
                }
            }
            // Cleared even for owners with no summons, so a request never carries over to later
            // summons.
            PENDING_DESPAWN_OWNERS.clear();
        });
    }

    /** Cherche l'entité par UUID dans tous les mondes chargés. */
    private static Entity find(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) return entity;
        }
        return null;
    }
}
