package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Power "Le Cauchemar". Quand il fait nuit, le porteur est invisible
 * (le serveur lui applique automatiquement Invisibility gratuit)
 * et tout mob hostile ignore le joueur. La nuit est detectee en
 * lisant l'horloge de l'Overworld.
 *
 * Touche du pouvoir : force le passage au marqueur {@code night} via
 * l'API {@code clockManager()}, bloque le sommeil et
 * empeche un second lancer pendant que le forcage est en cours.
 * La nuit terminee, demarre un cooldown ({@link #COOLDOWN_UNTIL})
 * que le joueur doit attendre avant de re-faire la touche.
 */
public final class CauchemarManager {
    /** Posee la nuit a partir du niveau 2. Sync sur tous les
     *  clients. */
    public static final AttachmentType<Boolean> HIDDEN =
            AttachmentRegistry.create(
                    Identifier.fromNamespaceAndPath("powercraft", "cauchemar_hidden"),
                    builder -> builder.syncWith(ByteBufCodecs.BOOL, AttachmentSyncPredicate.all()));

    /** Game-time tick jusqu'auquel la touche du Cauchemar reste
     *  verrouillee. Persistee, copiee sur mort. */
    public static final AttachmentType<Long> COOLDOWN_UNTIL =
            AttachmentRegistry.create(
                    Identifier.fromNamespaceAndPath("powercraft", "cauchemar_cooldown"),
                    builder -> builder.persistent(Codec.LONG).copyOnDeath());

    /**
     * One full day is 24000 ticks; night runs from 13000 inclusive to 23000 exclusive, so it lasts
     * 10000 ticks.
     */
    private static final long DAY = 24_000L;
    private static final long NIGHT_START = 13_000L;
    private static final long NIGHT_END = 23_000L;

    /** Joueur ayant force la nuit en cours. Le tick le
     *  surveille et relache le verrou quand l'horloge revient
     *  hors-nuit. */
    private static UUID forcedNightBy = null;
    /**
     * Reset to false when the key moves the clock and set to true once the tick sees night, so the
     * lock is released only after night has been seen and then left.
     */
    private static boolean forcedNightStarted = false;

    /** Cooldowns differes pour les joueurs hors-ligne lors de la
     *  fin de la nuit forcee. Vides en joignant l'UUID dans le
     *  prochain JOIN. */
    private static final Map<UUID, Boolean> PENDING_COOLDOWN = new HashMap<>();

    private CauchemarManager() {
    }

    /** Heure du jour de l'Overworld (de 0 a 23999). */
    private static long timeOfDay(MinecraftServer server) {
        // floorMod keeps the result in 0..23999 even for a negative clock; for example 49000 gives
        // 1000.
        return Math.floorMod(server.overworld().getOverworldClockTime(), DAY);
    }

    /** True si l'heure actuelle correspond a la nuit. Toujours vrai
     *  dans l'End ; toujours faux dans le Nether (pas de jour/nuit). */
    public static boolean isNight(ServerLevel level) {
        // The End and the Nether never read the Overworld clock: the End always counts as night
        // and the Nether never does.
        if (level.dimension().equals(Level.END)) return true;
        if (level.dimension().equals(Level.NETHER)) return false;
        long t = timeOfDay(level.getServer());
        return t >= NIGHT_START && t < NIGHT_END;
    }

    /** True si le joueur est actuellement invisible aux mobs grace
     *  au Cauchemar (porteur + non supprime + vivant + de nuit). */
    public static boolean isHiddenFromMobs(Player player) {
        // Only server-side players can be hidden; any other Player instance always gets false.
        if (!(player instanceof ServerPlayer sp)) return false;
        if (PowerManager.getPower(sp) != Powers.CAUCHEMAR) return false;
        if (PowerManager.isSuppressed(sp)) return false;
        if (!sp.isAlive()) return false;
        return isNight(sp.level());
    }

    /** True si l'attachment HIDDEN est pose sur le joueur
     *  (nuit, niveau 2+). */
    public static boolean isFullyHidden(Player player) {
        // A missing attachment reads as null, which counts as not hidden.
        return Boolean.TRUE.equals(player.getAttached(HIDDEN));
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(CauchemarManager::tick);
        // Players joining get the cooldown deferred while they were offline.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> onJoin(handler.getPlayer()));

        // Empeche le sommeil collectif et individuel pendant la
        // nuit forcee, sinon la touche du pouvoir serait annulee
        // en choisissant un sommeil.
        EntitySleepEvents.ALLOW_SLEEPING.register((player, pos) -> {
            // Every player is refused, not only the caster, while any forced night holds the lock.
            if (forcedNightBy != null) {
                return new Player.BedSleepingProblem(
                        Component.literal("Le Cauchemar rôde : impossible de dormir cette nuit."));
            }
            return null;
        });
        // The time reset after a full sleep is also blocked while the lock is held.
        EntitySleepEvents.ALLOW_RESETTING_TIME.register(player -> forcedNightBy == null);
    }

    public static void onTick(ServerPlayer player) {
        boolean hiddenFromMobs = isHiddenFromMobs(player);
        if (hiddenFromMobs) {
            // Reapplique l'invisibilite chaque tick : sinon, quand
            // Invisibility expire au bout de 3 s, mob hostile repere.
            // Niveau 2+ : pose aussi HIDDEN.
            player.addEffect(new MobEffectInstance(
                    MobEffects.INVISIBILITY, 60, 0, false, false, true));
        }
        // HIDDEN needs all the hiding conditions plus level 2, and is dropped as soon as one of
        // them fails.
        setHidden(player, hiddenFromMobs && PowerManager.getLevel(player) >= 2);
    }

    private static void setHidden(ServerPlayer player, boolean hidden) {
        // The synced attachment is written only when its value changes, not on every tick.
        if (hidden != isFullyHidden(player)) {
            if (hidden) player.setAttached(HIDDEN, true);
            else player.removeAttached(HIDDEN);
        }
    }

    public static void onRemoved(ServerPlayer player) {
        setHidden(player, false);
    }

    /** Efface le cooldown d'un joueur. */
    public static void clearCooldown(ServerPlayer player) {
        player.removeAttached(COOLDOWN_UNTIL);
        PENDING_COOLDOWN.remove(player.getUUID());
    }

    /** Ticks restants du cooldown pour un joueur (0 si pret). */
    public static long remainingCooldownTicks(ServerPlayer player) {
        Long until = player.getAttached(COOLDOWN_UNTIL);
        long now = player.level().getServer().overworld().getGameTime();
        // No attachment means ready; a deadline already passed is clamped to 0, never negative.
        return until == null ? 0 : Math.max(0, until - now);
    }

    /** Force la nuit en avancant l'horloge via le {@code clockManager}.
     *  Refuse si une autre nuit forcee est deja en cours, si le
     *  cooldown n'est pas termine, ou si le joueur n'est pas niveau 3. */
    public static void handleKey(ServerPlayer player) {
        // Every refusal below returns before the clock is touched, so no lock is taken and no
        // cooldown starts.
        if (PowerManager.getLevel(player) < 3) {
            player.sendSystemMessage(Component.literal("Il faut le niveau 3 pour faire tomber la nuit."), true);
            return;
        }
        // La touche ne fonctionne qu'a l'Overworld : Minecraft n'a
        // pas de cycle jour/nuit dans le Nether ou l'End.
        if (!player.level().dimension().equals(Level.OVERWORLD)) {
            player.sendSystemMessage(Component.literal("Tu ne peux faire tomber la nuit que depuis le monde normal."), true);
            return;
        }
        MinecraftServer server = player.level().getServer();
        // Only one forced night can run on the whole server, whoever cast it.
        if (forcedNightBy != null) {
            player.sendSystemMessage(Component.literal("Une nuit du Cauchemar est déjà en cours."), true);
            return;
        }
        long remaining = remainingCooldownTicks(player);
        if (remaining > 0) {
            player.sendSystemMessage(Component.literal(
                    "Cauchemar encore en recharge : " + CooldownFormat.format(remaining) + "."), true);
            return;
        }
        long t = timeOfDay(server);
        // Casting during night is refused; the lock would otherwise be released at dawn without a
        // forced night.
        if (t >= NIGHT_START && t < NIGHT_END) {
            player.sendSystemMessage(Component.literal("Il fait déjà nuit."), true);
            return;
        }
        // Avance directement l'horloge overworld au marqueur "night"
        // via l'API clockManager.
        ServerLevel overworld = server.overworld();
        boolean moved = overworld.registryAccess().get(WorldClocks.OVERWORLD)
                .map(clock -> overworld.clockManager()
                        .moveToTimeMarker(clock, ClockTimeMarkers.NIGHT))
                .orElse(false);
        // False when the Overworld clock is missing from the registry or the marker move fails;
        // nothing is locked then.
        if (!moved) {
            player.sendSystemMessage(Component.literal("Impossible de changer l'heure sur ce serveur."), true);
            return;
        }
        // The lock is taken only after the clock has actually moved.
        forcedNightBy = player.getUUID();
        forcedNightStarted = false;
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            other.sendSystemMessage(Component
                    .literal("Le Cauchemar fait tomber la nuit... personne ne dormira cette nuit."));
            other.level().playSound(null, other.getX(), other.getY(), other.getZ(),
                    SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 1.0F, 0.6F);
        }
    }

    private static void tick(MinecraftServer server) {
        if (forcedNightBy == null) return;
        // Checked once every 20 ticks (once per second) while a forced night is in progress.
        if (server.getTickCount() % 20 != 0) return;
        long t = timeOfDay(server);
        boolean night = t >= NIGHT_START && t < NIGHT_END;
        if (night) {
            forcedNightStarted = true;
            return;
        }
        // Night has not been seen yet since the cast, so keep the lock.
        if (!forcedNightStarted) return;
        // L'horloge est revenue hors-nuit : la nuit forcee s'est
        // terminee. On declenche le cooldown pour le caster.
        UUID caster = forcedNightBy;
        // The lock is cleared before the cooldown is set, so another player may cast at once; only
        // the caster waits.
        forcedNightBy = null;
        ServerPlayer player = server.getPlayerList().getPlayer(caster);
        // Seconds become ticks, for example 600 s gives 12000 ticks, counted on Overworld game
        // time like remainingCooldownTicks.
        long cooldown = PowercraftConfig.get().cauchemarCooldownSeconds * 20L;
        if (player != null) {
            player.setAttached(COOLDOWN_UNTIL, server.overworld().getGameTime() + cooldown);
        } else {
            // The caster is offline. This entry is held only in memory, until the caster's next
            // join.
            PENDING_COOLDOWN.put(caster, true);
        }
    }

    /** Au JOIN, applique le cooldown en attente si la nuit forcee
     *  s'est terminee pendant l'absence du joueur. */
    public static void onJoin(ServerPlayer player) {
        // remove consumes the entry, so it applies only once; the cooldown counts from the join,
        // not from the end of the night.
        if (PENDING_COOLDOWN.remove(player.getUUID()) != null) {
            player.setAttached(COOLDOWN_UNTIL,
                    player.level().getServer().overworld().getGameTime()
                            + PowercraftConfig.get().cauchemarCooldownSeconds * 20L);
        }
    }
}
