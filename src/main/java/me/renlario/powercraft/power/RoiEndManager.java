package me.renlario.powercraft.power;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

/**
 * Pouvoir « Roi de l'End » :
 * - immunité aux dégâts des endermans et aux dégâts de chute ;
 * - niveau 2 : tomber hors du monde ramène le joueur sur une île de l'End ;
 * - niveau 3 : les projectiles font esquiver (téléportation instantanée proche) ;
 * - les endermans alentour cessent toute hostilité envers le Roi ;
 * - quand le Roi frappe ou est frappé par un joueur, les endermans alentour
 *   ciblent l'adversaire.
 */
public final class RoiEndManager {

    private RoiEndManager() {}

    /**
     * Resolved from the registry on first use and then cached for every later check.
     */
    private static EntityType<?> endermanType;

    private static EntityType<?> endermanType() {
        if (endermanType == null) {
            Identifier id = Identifier.fromNamespaceAndPath("minecraft", "enderman");
            // Throws if the registry has no enderman entry, instead of letting isEnderman silently
            // match nothing.
            endermanType = BuiltInRegistries.ENTITY_TYPE.get(id).map(ref -> ref.value())
                    .orElseThrow(() -> new IllegalStateException("Entité inconnue : " + id));
        }
        return endermanType;
    }

    public static void init() {
        // 1. Immunité aux dégâts des endermans.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            if (!(victim instanceof ServerPlayer player)) return true;
            // Damage is cancelled only when the source entity is an enderman and the victim is an
            // active Roi de l'End.
            return !(isEnderman(source.getEntity()) && isRoiEnd(player));
        });

        // 2. Immunité chute, retour sur une île hors du monde (niv. 2+) et esquive des projectiles (niv. 3+).
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            if (!(victim instanceof ServerPlayer player) || !isRoiEnd(player)) return true;
            // Fall damage is cancelled at every power level.
            if (source.is(DamageTypes.FALL)) return false;
            // Damage is cancelled even when the End level is absent and no teleport happens.
            if (source.is(DamageTypes.FELL_OUT_OF_WORLD) && PowerManager.getLevel(player) >= 2) {
                teleportToNearestEndIsland(player);
                return false;
            }
            // Damage is cancelled even if all dodge attempts fail and the player does not move.
            if (source.is(DamageTypeTags.IS_PROJECTILE) && PowerManager.getLevel(player) >= 3) {
                dodgeProjectile(player);
                return false;
            }
            return true;
        });

        // 3. Les endermans alentour cessent toute hostilité envers le Roi.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs every tick for each active king, scanning a box inflated by the configured
            // radius.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (!isRoiEnd(player)) continue;
                int radius = PowercraftConfig.get().roiEndDefenseRadius;
                List<Mob> nearby = player.level().getEntitiesOfClass(Mob.class,
                        player.getBoundingBox().inflate(radius),
                        e -> isEnderman(e)
                                && (e.getTarget() == player
                                || e.getLastHurtByMob() == player
                                || isAngryAt(e, player)));
                for (Mob mob : nearby) {
                    neutralizeAgainst(mob, player);
                }
            }
        });

        // 4. Quand le Roi frappe ou est frappé par un joueur (dégâts réellement infligés),
        //    les endermans alentour ciblent l'adversaire.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDamageTaken, damageTaken, blocked) -> {
            // Fully blocked hits, where damageTaken ≤ 0, do not rally endermen.
            if (damageTaken <= 0) return;
            if (!(source.getEntity() instanceof ServerPlayer attacker) || !(victim instanceof ServerPlayer victimPlayer) || attacker == victimPlayer) return;
            ServerPlayer king = null;
            ServerPlayer opponent = null;
            // The attacker is tested first. The case where both players are kings is rejected just
            // below.
            if (isRoiEnd(attacker)) {
                king = attacker;
                opponent = victimPlayer;
            } else if (isRoiEnd(victimPlayer)) {
                king = victimPlayer;
                opponent = attacker;
            }
            if (king == null || isRoiEnd(opponent)) return; // Roi vs Roi : ignoré

            int radius = PowercraftConfig.get().roiEndDefenseRadius;
            List<Mob> nearby = king.level().getEntitiesOfClass(Mob.class,
                    king.getBoundingBox().inflate(radius),
                    RoiEndManager::isEnderman);
            for (Mob mob : nearby) {
                // Every enderman in the radius switches to the opponent, whatever it was targeting
                // before.
                mob.setTarget(opponent);
            }
        });
    }

    private static boolean isRoiEnd(ServerPlayer player) {
        return PowerManager.getPower(player) == Powers.ROI_END
                && !PowerManager.isSuppressed(player);
    }

    private static boolean isEnderman(Entity entity) {
        return entity != null && entity.getType() == endermanType();
    }

    private static boolean isAngryAt(Mob mob, ServerPlayer player) {
        return mob instanceof NeutralMob neutral
                && player.getUUID().equals(neutral.getPersistentAngerTarget());
    }

    private static void neutralizeAgainst(Mob mob, ServerPlayer player) {
        // Each field is cleared only if it points at this player, so hostility toward others is
        // kept.
        if (mob.getTarget() == player) mob.setTarget(null);
        if (mob.getLastHurtByMob() == player) mob.setLastHurtByMob(null);
        if (mob instanceof NeutralMob neutral
                && player.getUUID().equals(neutral.getPersistentAngerTarget())) {
            neutral.stopBeingAngry();
        }
    }

    /** Dépose le Roi de l'End sur une île de l'End. */
    private static void teleportToNearestEndIsland(ServerPlayer player) {
        ServerLevel end = player.level().getServer().getLevel(Level.END);
        if (end == null) return;
        // Point d'arrivée fixe dans l'End.
        player.teleportTo(end, 100.5, 49, 0.5, Set.of(), player.getYRot(), player.getXRot(), false);
        player.sendSystemMessage(Component.literal("Les endermans te ramènent sur une île de l'End !"), true);
    }

    /** Téléportation aléatoire instantanée à proximité (1 à 5 blocs) pour esquiver. */
    private static void dodgeProjectile(ServerPlayer player) {
        ServerLevel level = player.level();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Up to 8 random points are tried on a horizontal ring 1 to 5 blocks out, at the same
        // height. If none is free, the player stays in place.
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double distance = 1.0 + random.nextDouble() * 4.0;
            double dx = Math.cos(angle) * distance;
            double dz = Math.sin(angle) * distance;
            // The current bounding box is shifted to the candidate point, so the player only lands
            // where it fits without collision.
            if (level.noCollision(player, player.getBoundingBox().move(dx, 0.0, dz))) {
                player.teleportTo(level, player.getX() + dx, player.getY(), player.getZ() + dz,
                        Set.of(), player.getYRot(), player.getXRot(), false);
                return;
            }
        }
    }
}
