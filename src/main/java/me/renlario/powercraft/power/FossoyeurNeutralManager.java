package me.renlario.powercraft.power;

import java.util.List;
import java.util.Set;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * Passif Fossoyeur : les zombis et les squelettes ne peuvent pas blesser un
 * joueur Fossoyeur (bloqué via {@link ServerLivingEntityEvents#ALLOW_DAMAGE}).
 *
 * <p>De plus, chaque tick, ceux de ces mobs (hors invocations) qui se
 * trouvent dans un rayon configurable autour du Fossoyeur et le ciblent ou
 * ont été frappés par lui perdent tout intérêt pour lui.
 *
 * <p>Rien de tout cela ne s'applique tant que le pouvoir est supprimé.
 */
public final class FossoyeurNeutralManager {

    /** Types d'entités tenus pour des morts-vivants. */
    private static Set<EntityType<?>> undeadKindTypes;

    /**
     * Resolved lazily on first use so registry lookups run after the registries are populated.
     */
    private static Set<EntityType<?>> undeadKindTypes() {
        if (undeadKindTypes == null) {
            undeadKindTypes = Set.of(
                    entityType("zombie"),
                    entityType("skeleton"));
        }
        return undeadKindTypes;
    }

    private static EntityType<?> entityType(String id) {
        Identifier resourceId = Identifier.fromNamespaceAndPath("minecraft", id);
        return BuiltInRegistries.ENTITY_TYPE.get(resourceId)
                .map(Holder.Reference::value)
                .orElseThrow(() -> new IllegalStateException("Entité inconnue : " + resourceId));
    }

    private FossoyeurNeutralManager() {}

    public static void init() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            if (!(victim instanceof ServerPlayer player)) return true;
            // Only the attacking entity is checked; arrows report their shooter here, so skeleton
            // arrows are blocked as well.
            if (!isUndeadKind(source.getEntity())) return true;
            // Returning false cancels the damage; it is blocked only for an unsuppressed
            // Fossoyeur.
            return PowerManager.getPower(player) != Powers.FOSSOYEUR || PowerManager.isSuppressed(player);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (PowerManager.getPower(player) != Powers.FOSSOYEUR || PowerManager.isSuppressed(player)) continue;
                // The radius is read each tick, so config changes apply immediately.
                int radius = PowercraftConfig.get().fossoyeurUndeadNeutralRadius;
                List<Mob> undead = player.level().getEntitiesOfClass(Mob.class,
                        player.getBoundingBox().inflate(radius),
                        mob -> isUndeadKind(mob)
                                && !SummonManager.isSummon(mob)
                                && (mob.getTarget() == player || mob.getLastHurtByMob() == player));
                for (Mob mob : undead) {
                    if (mob.getTarget() == player) mob.setTarget(null);
                    if (mob.getLastHurtByMob() == player) mob.setLastHurtByMob(null);
                }
            }
        });
    }

    /** Vrai si l'entité est exactement un zombi ou un squelette. */
    private static boolean isUndeadKind(Entity entity) {
        return entity != null && undeadKindTypes().contains(entity.getType());
    }
}
