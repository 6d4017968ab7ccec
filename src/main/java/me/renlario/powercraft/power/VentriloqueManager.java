package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

/**
 * Active les fausses embuscades du Ventriloque : un son imite un bruit,
 * et le premier joueur (autre que le lanceur) qui entre dans le rayon du piège
 * le déclenche et subit cécité+ralentissement. Gère le déclenchement et l'expiration.
 */
public final class VentriloqueManager {

    /** Déplacement (au carré) depuis la position enregistrée au-delà duquel un joueur « déjà présent » perd son exemption. */
    private static final double MOVEMENT_EXEMPTION_BREAK_SQ = 0.01; // ~10 cm de déplacement

    /**
     * One pending trap. Its position, caster and expiry tick are fixed, but entries are removed
     * from alreadyPresent while it waits, once those players move.
     */
    private static final class Lure {
        final ServerLevel level;
        final double x, y, z;
        final UUID casterId;
        final int casterLevel;
        final long expiryTick;
        /** Joueurs qui se trouvaient déjà dans le rayon à la pose ; ils doivent bouger avant de pouvoir être piégés. */
        final Map<UUID, Vec3> alreadyPresent;

        Lure(ServerLevel level, double x, double y, double z, UUID casterId, int casterLevel,
             long expiryTick, Map<UUID, Vec3> alreadyPresent) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.casterId = casterId;
            this.casterLevel = casterLevel;
            this.expiryTick = expiryTick;
            this.alreadyPresent = alreadyPresent;
        }
    }

    /** Sons de leurre aléatoires. */
    private static final List<SoundEvent> DECOY_SOUNDS = List.of(
            SoundEvents.TNT_PRIMED,
            SoundEvents.CHEST_OPEN,
            SoundEvents.ENDER_CHEST_OPEN,
            SoundEvents.ANVIL_PLACE,
            SoundEvents.ZOMBIE_AMBIENT,
            SoundEvents.SKELETON_AMBIENT
    );

    /**
     * Lures in the order they were placed. Each lure looks for its own intruder, so one player can
     * spring several lures in the same tick.
     */
    private static final List<Lure> ACTIVE = new ArrayList<>();

    private VentriloqueManager() {}

    /**
     * Call once: each registration adds another per-tick pass over every lure.
     */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(VentriloqueManager::onTick);
    }

    /** Supprime tous les pièges posés par un lanceur. */
    public static void clearLuresFrom(UUID casterId) {
        // Removes the caster's pending lures without springing them. Does nothing if the caster
        // has none.
        ACTIVE.removeIf(lure -> lure.casterId.equals(casterId));
    }

    /** Pose un piège : joue un son et surveille quiconque s'approche. */
    public static void trigger(ServerPlayer caster, ServerLevel level,
                               double x, double y, double z, int lureDurationTicks, int casterLevel) {
        // Picks one of the six sounds with equal chance.
        SoundEvent sound = DECOY_SOUNDS.get(ThreadLocalRandom.current().nextInt(DECOY_SOUNDS.size()));
        // With a null source player, everyone in hearing range gets the sound, the caster
        // included.
        level.playSound(null, x, y, z, sound, SoundSource.PLAYERS, 2.0f, 1.0f);
        level.sendParticles(ParticleTypes.SMOKE, x, y + 0.2, z, 12, 0.3, 0.3, 0.3, 0.02);

        // Sous le niveau 3, capture les joueurs déjà présents dans le rayon à la pose :
        // ils doivent bouger avant de pouvoir se faire piéger (évite un déclenchement immédiat).
        Map<UUID, Vec3> alreadyPresent = new HashMap<>();
        // From level 3, nobody is exempt, so a player already inside the radius springs the lure
        // on the next check.
        if (casterLevel < 3) {
            double radius = PowercraftConfig.get().ventriloqueTriggerRadius;
            // The sphere test compares squared distances and counts height. Radius 4 gives 16, and
            // an offset of (2, 2, 2) gives 12, which is inside.
            double radiusSq = radius * radius;
            for (ServerPlayer candidate : level.getServer().getPlayerList().getPlayers()) {
                if (candidate.getUUID().equals(caster.getUUID())) continue;
                // Reference comparison: only players in this exact level instance count.
                if (candidate.level() != level) continue;
                double dx = candidate.getX() - x;
                double dy = candidate.getY() - y;
                double dz = candidate.getZ() - z;
                if (dx * dx + dy * dy + dz * dz <= radiusSq) {
                    alreadyPresent.put(candidate.getUUID(), candidate.position());
                }
            }
        }

        // In server ticks. 200 ticks placed at tick 1000 expires at 1200. A duration of zero or
        // less removes the lure at its first check, before anyone can spring it.
        long expiry = level.getServer().getTickCount() + lureDurationTicks;
        ACTIVE.add(new Lure(level, x, y, z, caster.getUUID(), casterLevel, expiry, alreadyPresent));
    }

    private static void onTick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        long now = server.getTickCount();

        Iterator<Lure> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Lure lure = it.next();
            // Expiry is checked first, so a player who arrives on the expiry tick does not spring
            // the lure.
            if (now >= lure.expiryTick) {
                it.remove();
                continue;
            }

            ServerPlayer intruder = findIntruder(server, lure);
            if (intruder != null) {
                spring(lure, intruder);
                // A lure springs at most once. Removing through the iterator avoids a
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /** Cherche un joueur (≠ lanceur) dans le rayon du piège qui l'a réellement approché. */
    private static ServerPlayer findIntruder(MinecraftServer server, Lure lure) {
        // The radius is read again on each check, so a config change also applies to lures already
        // placed.
        double radius = PowercraftConfig.get().ventriloqueTriggerRadius;
        double radiusSq = radius * radius;

        for (ServerPlayer candidate : server.getPlayerList().getPlayers()) {
            if (candidate.getUUID().equals(lure.casterId)) continue;
            if (candidate.level() != lure.level) continue;

            // Joueur déjà présent à la pose : exempté tant qu'il n'a pas bougé de plus de
            // ~10 cm. Une fois qu'il a bougé, il devient éligible (et ne redevient jamais
            // « exempté », même s'il revient dans le rayon après).
            Vec3 exemptSince = lure.alreadyPresent.get(candidate.getUUID());
            // Movement is measured from the position saved at placement, so small steps add up.
            // After the exemption ends, the radius test below runs in the same call, so a player
            // who is still inside can spring the lure right away.
            if (exemptSince != null) {
                // 0.01 squared means about 0.1 blocks of movement.
                if (candidate.position().distanceToSqr(exemptSince) > MOVEMENT_EXEMPTION_BREAK_SQ) {
                    lure.alreadyPresent.remove(candidate.getUUID());
                } else {
                    continue;
                }
            }

            double dx = candidate.getX() - lure.x;
            double dy = candidate.getY() - lure.y;
            double dz = candidate.getZ() - lure.z;
            if (dx * dx + dy * dy + dz * dz <= radiusSq) {
                // The first eligible player in player-list order is the only victim.
                return candidate;
            }
        }
        return null;
    }

    private static void spring(Lure lure, ServerPlayer victim) {
        // Level 2 and up doubles the time. For 3 configured seconds, that is 60 ticks at level 1
        // and 120 ticks from level 2.
        int durationMultiplier = lure.casterLevel >= 2 ? 2 : 1;
        int ticks = PowercraftConfig.get().ventriloqueAmbushSeconds * 20 * durationMultiplier;

        // Amplifier 0 is Blindness I. The Slowness below uses amplifier 2, which is Slowness III.
        // Both show particles and an icon.
        victim.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ticks, 0, false, true, true));
        victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ticks, 2, false, true, true));

        lure.level.sendParticles(ParticleTypes.CLOUD, lure.x, lure.y + 0.5, lure.z, 12, 0.3, 0.3, 0.3, 0.05);

        victim.sendSystemMessage(Component.literal("Piège ! Un bruit t'a attiré dans une embuscade..."), true);

        // The caster may be offline. They are looked up by UUID and only told if online.
        ServerPlayer caster = lure.level.getServer().getPlayerList().getPlayer(lure.casterId);
        if (caster != null) {
            caster.sendSystemMessage(Component.literal(victim.getName().getString() + " a mordu à l'hameçon !"), true);
        }
    }
}
