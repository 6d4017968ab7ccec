/*
 * Runs a one-on-one duel in a separate dimension. `start` teleports a caster and a target to fixed
 * spots in that dimension. It records one shared Encounter under both players' UUIDs and saves
 * where each player came from. A server tick handler processes each encounter once per tick. While
 * both players are alive and online, it buffs the caster or keeps the target's powers cancelled,
 * depending on the caster's power level. Once either player is dead or offline, it ends the
 * encounter, returns the survivor and scatters the dimension's leftover non-player entities around
 * the caster's starting point. Respawn and join hooks use the saved return points to pull out
 * players left behind, and static flags tell other code when an entry is allowed.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.item.ItemGranting;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Gère l'invocation de la Fracture (Dimension à part) : entrée, survie, sortie, renvoi des joueurs. */
public final class FractureManager {

    private FractureManager() {}
    /**
     * One instance is shared by both players' entries in BY_PLAYER, so the tick loop can tell the
     * two entries apart from two separate encounters.
     */
    private static final class Encounter {   // le lanceur et la cible
        final UUID holderId;
        final UUID targetId;
        final Origin holderOrigin;
        final Origin targetOrigin;
        /**
         * The caster's power level is captured once at start, so the buff and nullify thresholds
         * stay fixed for the whole encounter.
         */
        final int holderPowerLevel;

        Encounter(UUID holderId, UUID targetId, Origin holderOrigin, Origin targetOrigin, int holderPowerLevel) {
            this.holderId = holderId;
            this.targetId = targetId;
            this.holderOrigin = holderOrigin;
            this.targetOrigin = targetOrigin;
            this.holderPowerLevel = holderPowerLevel;
        }
    }

    /**
     * Holds both the holder and target UUIDs, each pointing to the same Encounter, and start
     * refuses anyone already present.
     */
    private static final Map<UUID, Encounter> BY_PLAYER = new HashMap<>();
    private static ResourceKey<Level> dimensionKey;
    /**
     * Static and never reset, so the border is configured only on the first start of the process
     * and later config changes are not applied.
     */
    private static boolean borderInitialized = false;
    // true uniquement pendant l'entrée d'un joueur via le pouvoir
    private static boolean powerEntry = false;
    // true uniquement pendant l'exécution d'une commande admin Fracture
    private static boolean adminCommandRunning = false;
    /**
     * Keeps each player's origin after an encounter ends if they died or left, so the respawn or
     * join hook can return them; the survivor's entry is dropped when teleported back.
     */
    private static final Map<UUID, Origin> RETURN_POINT = new HashMap<>();
    /**
     * After an encounter ends, this counts down from 200 and, while no encounter is active,
     * re-runs relocation every 10 ticks (at 190, 180, …, 0) around sweepAnchor.
     */
    private static int sweepTicksLeft = 0;
    private static Origin sweepAnchor = null;

    public static boolean isInFracture(Entity entity) {
        return entity.level().dimension().equals(dimensionKey());
    }

    /**
     * Allowed when the teams differ, or when the holder is CRIMINEL, since the second clause only
     * applies when both teams are equal, letting two CRIMINEL players fracture each other.
     */
    public static boolean canFractureTarget(ServerPlayer holder, ServerPlayer target) {
        Team holderTeam = TeamManager.getTeam(holder);
        return holderTeam != TeamManager.getTeam(target) || holderTeam == Team.CRIMINEL;
    }

    public static boolean isFractureLevel(ServerLevel level) {
        return level != null && level.dimension().equals(dimensionKey());
    }

    /**
     * True only inside start's teleport block or while an admin command has raised its flag.
     */
    public static boolean isEntryAllowed() {
        return powerEntry || adminCommandRunning;
    }

    /**
     * Callers must set this back to false themselves, since nothing else clears it.
     */
    public static void setAdminCommandRunning(boolean running) {
        adminCommandRunning = running;
    }

    private static ResourceKey<Level> dimensionKey() {
        if (dimensionKey == null) {
            dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("powercraft", "fracture"));
        }
        return dimensionKey;
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(FractureManager::onTick);
        // Interdire l'utilisation des items dans la dimension
        ItemEvents.USE_ON.register(context -> context.getLevel().dimension().equals(dimensionKey()) ? InteractionResult.FAIL : null);

        // Renvoyer le joueur à sa réapparition s'il est encore dans la Fracture
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // The return point is removed before the dimension check, so it does not linger even
            // when the player respawned elsewhere.
            Origin back = RETURN_POINT.remove(newPlayer.getUUID());
            if (!isInFracture(newPlayer)) return;
            sendBack(newPlayer, back);
        });

        // Reconnexion dans la Fracture hors d'une rencontre active : renvoyer le joueur
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // Players still tied to an active encounter stay; only those whose encounter already
            // ended are sent back.
            if (!isInFracture(player) || BY_PLAYER.containsKey(player.getUUID())) return;
            sendBack(player, RETURN_POINT.remove(player.getUUID()));
        });
    }
    /**
     * Uses the saved origin when present; otherwise it falls back to the overworld respawn
     * position, offset by 0.5 on x and z to land in the block's centre.
     */
    private static void sendBack(ServerPlayer player, Origin back) {
        if (back != null) {
            player.teleportTo(back.level(), back.x(), back.y(), back.z(), java.util.Set.of(), back.yaw(), back.pitch(), false);
        } else {
            // Fallback : spawn de l'overworld.
            ServerLevel overworld = player.level().getServer().overworld();
            BlockPos spawn = overworld.getRespawnData().pos();
            player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, java.util.Set.of(), 0.0f, 0.0f, false);
        }
    }

    public static void start(ServerPlayer player, ServerPlayer target) {
        MinecraftServer server = player.level().getServer();
        ServerLevel fracture = server.getLevel(dimensionKey());
        if (fracture == null) {
            player.sendSystemMessage(Component.literal("La dimension de Fracture n'est pas disponible sur ce serveur."), true);
            return;
        }
        // Either player already being in an encounter makes the call return without any message.
        if (BY_PLAYER.containsKey(player.getUUID()) || BY_PLAYER.containsKey(target.getUUID())) return;
        if (!canFractureTarget(player, target)) {
            player.sendSystemMessage(Component.literal("Tu ne peux pas entraîner un joueur de ton équipe dans la dimension de Fracture."), true);
            return;
        }

        ensureBorder(fracture);

        // Origins must be captured before the teleports, since afterwards both positions are
        // inside the fracture.
        Origin holderOrigin = new Origin(player.level(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        Origin targetOrigin = new Origin(target.level(), target.getX(), target.getY(), target.getZ(), target.getYRot(), target.getXRot());

        // Effet de disparition avant le tp
        puffAway(player);
        puffAway(target);

        // Spawn isolé côte à côte
        int minY = fracture.getMinY();
        // The flag is raised only around the two teleports, and the finally block lowers it even
        // if a teleport throws.
        powerEntry = true;
        try {
            // Both players land one block above the dimension's minimum height, 5 blocks apart on
            // x (-2.5 and 2.5) and centred on z block 0.
            player.teleportTo(fracture,  -2.5, minY + 1, 0.5, java.util.Set.of(), player.getYRot(),  player.getXRot(),  false);
            target.teleportTo(fracture,  2.5, minY + 1, 0.5, java.util.Set.of(), target.getYRot(),  target.getXRot(),  false);
        } finally {
            powerEntry = false;
        }

        // The encounter and return points are registered only after both teleports, so a failed
        // entry leaves no state behind.
        Encounter encounter = new Encounter(player.getUUID(), target.getUUID(), holderOrigin, targetOrigin, PowerManager.getLevel(player));
        BY_PLAYER.put(player.getUUID(), encounter);
        BY_PLAYER.put(target.getUUID(), encounter);
        RETURN_POINT.put(player.getUUID(), holderOrigin);
        RETURN_POINT.put(target.getUUID(), targetOrigin);

        // Niveau >= 3 : neutraliser les pouvoirs de la cible
        if (encounter.holderPowerLevel >= 3) {
            PowerManager.nullify(target);
            target.sendSystemMessage(Component.literal("Tes pouvoirs ne fonctionnent pas dans cette dimension."), false);
        }

        player.sendSystemMessage(Component.literal("Tu entraînes " + target.getName().getString() + " dans une dimension à part !"), true);
        target.sendSystemMessage(Component.literal(player.getName().getString() + " t'entraîne dans une dimension à part !"), true);
    }

    /** Petit nuage + son d'enderman à la position du joueur (effet de disparition). */
    private static void puffAway(ServerPlayer player) {
        ServerLevel level = player.level();
        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 20, 0.3, 0.5, 0.3, 0.05);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    private static void ensureBorder(ServerLevel fracture) {
        if (borderInitialized) return;
        borderInitialized = true;
        fracture.getWorldBorder().setCenter(0, 0);
        fracture.getWorldBorder().setSize(PowercraftConfig.get().fractureWorldBorderSize);
    }

    // ---------------- Survie / sortie ----------------

    private static void onTick(MinecraftServer server) {
        // The countdown runs even during encounters, but relocation fires only when none are
        // active.
        if (sweepTicksLeft > 0) {
            sweepTicksLeft--;
            if (BY_PLAYER.isEmpty() && sweepAnchor != null && sweepTicksLeft % 10 == 0) {
                relocateEntities(server, sweepAnchor);
            }
        }

        if (BY_PLAYER.isEmpty()) return;

        List<Encounter> handled = new ArrayList<>();
        // Copying the values into a set removes the duplicate reference from each pair, and
        // iterating a copy lets tickEncounter remove map entries safely.
        for (Encounter encounter : new LinkedHashSet<>(BY_PLAYER.values())) {
            if (handled.contains(encounter)) continue;
            handled.add(encounter);
            tickEncounter(server, encounter);
        }
    }

    private static void tickEncounter(MinecraftServer server, Encounter encounter) {
        ServerPlayer holder = server.getPlayerList().getPlayer(encounter.holderId);
        ServerPlayer target = server.getPlayerList().getPlayer(encounter.targetId);

        // A player counts as "gone" when dead or offline, and as "disconnected" only when offline;
        // survivor selection needs both flags.
        boolean holderGone = holder == null || !holder.isAlive();
        boolean targetGone = target == null || !target.isAlive();
        boolean holderDisconnected = holder == null;
        boolean targetDisconnected = target == null;

        if (!holderGone && !targetGone) {
            if (encounter.holderPowerLevel >= 2) {
                // These 40-tick effects are reapplied every tick, so they last only about two
                // seconds past the encounter's end.
                holder.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 40, 0, false, false, true));
                holder.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 0, false, false, true));
            }
            if (encounter.holderPowerLevel >= 3 && isInFracture(target)) {
                PowerManager.nullify(target);
            }
            return;
        }

        // Any death or disconnect ends the encounter for both players at once.
        BY_PLAYER.remove(encounter.holderId);
        BY_PLAYER.remove(encounter.targetId);

        // Powers are restored by UUID even when the target is offline, but items are synced only
        // for an online target.
        PowerManager.restoreFromNullify(encounter.targetId);
        if (target != null) ItemGranting.sync(target);

        ServerPlayer survivor = null;
        Origin survivorOrigin = null;
        // The holder is preferred as survivor; if both are gone, nobody is teleported and both
        // rely on their saved return points.
        if (!holderGone && !holderDisconnected) {
            survivor = holder;
            survivorOrigin = encounter.holderOrigin;
        } else if (!targetGone && !targetDisconnected) {
            survivor = target;
            survivorOrigin = encounter.targetOrigin;
        }
        if (survivor != null) {
            RETURN_POINT.remove(survivor.getUUID());
            survivor.teleportTo(survivorOrigin.level(), survivorOrigin.x(), survivorOrigin.y(), survivorOrigin.z(), java.util.Set.of(), survivorOrigin.yaw(), survivorOrigin.pitch(), false);
            survivor.sendSystemMessage(Component.literal("Tu reviens de la dimension de Fracture."), true);
        }

        // Leftover entities always go to the holder's origin, whoever survived, and the sweep then
        // repeats this for 200 ticks.
        relocateEntities(server, encounter.holderOrigin);
        sweepAnchor = encounter.holderOrigin;
        sweepTicksLeft = 200;
    }

    private static void relocateEntities(MinecraftServer server, Origin anchor) {
        ServerLevel fracture = server.getLevel(dimensionKey());
        if (fracture == null) return;
        List<Entity> entities = new ArrayList<>();
        // Matching entities are collected first and moved afterwards, so the dimension's entity
        // list is not changed while being iterated; players, passengers and dead entities are
        // skipped.
        for (Entity entity : fracture.getAllEntities()) {
            if (entity != null && !(entity instanceof net.minecraft.world.entity.player.Player) && !entity.isPassenger() && entity.isAlive()) entities.add(entity);
        }
        if (entities.isEmpty()) return;

        java.util.concurrent.ThreadLocalRandom random = java.util.concurrent.ThreadLocalRandom.current();
        // With a configured radius of 4, each entity lands at a random x and z offset in [-4, 4)
        // at the anchor's height; values below 1 are raised to 1.
        int radius = Math.max(1, PowercraftConfig.get().fractureItemDropRadius);
        for (Entity entity : entities) {
            double dx = random.nextDouble(-radius, radius);
            double dz = random.nextDouble(-radius, radius);
            entity.teleportTo(anchor.level(), anchor.x() + dx, anchor.y(), anchor.z() + dz, java.util.Set.of(), entity.getYRot(), entity.getXRot(), false);
        }
    }

    /**
     * Captures a player's level, position and rotation so they can be teleported back to exactly
     * where they were.
     */
    private record Origin(ServerLevel level, double x, double y, double z, float yaw, float pitch) {}
}
