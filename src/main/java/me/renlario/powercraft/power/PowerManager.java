package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.item.EclaireurInteraction;
import me.renlario.powercraft.item.ItemGranting;
import me.renlario.powercraft.item.PowerItem;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Gestion du pouvoir de chaque joueur : attachments persistants, surcharges
 * temporaires, suppression, neutralisation et tirage.
 */
public final class PowerManager {

    /** Id du pouvoir du joueur, null = aucun. */
    public static final AttachmentType<String> POWER = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "power"),
            builder -> builder
                    .persistent(Codec.STRING)
                    .copyOnDeath()
                    .syncWith(ByteBufCodecs.STRING_UTF8, AttachmentSyncPredicate.targetOnly()));

    /** Niveau du pouvoir, de 1 à 3. */
    public static final AttachmentType<Integer> LEVEL = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "power_level"),
            builder -> builder
                    .persistent(Codec.INT)
                    .copyOnDeath()
                    .syncWith(ByteBufCodecs.VAR_INT, AttachmentSyncPredicate.targetOnly()));
    // Mémoire serveur (non synchronisée) du dernier niveau de chaque pouvoir :
    // un pouvoir repris repart à ce niveau.
    public static final AttachmentType<Map<String, Integer>> LEVEL_MEMORY = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "power_level_memory"),
            builder -> builder.persistent(Codec.unboundedMap(Codec.STRING, Codec.INT)).copyOnDeath());

    /**
     * Emprunt PERMANENT par Morph/Chaos : "pouvoirId:niveau".
     * Persisté pour survivre à une reconnexion (l'emprunt temporaire, lui,
     * meurt avec la déconnexion) et conservé à la mort.
     */
    public static final AttachmentType<String> PERMANENT_BORROW = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "permanent_borrow"),
            builder -> builder.persistent(Codec.STRING).copyOnDeath());
    /** Seuil (en ticks) au-delà duquel un emprunt est considéré permanent. */
    static final int PERMANENT_BORROW_TICKS = Integer.MAX_VALUE / 2;
    /**
     * Levels are clamped into MIN_LEVEL..MAX_LEVEL wherever they are read or stored, so a stored 0
     * reads as 1 and a stored 5 reads as 3.
     */
    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 3;

    private PowerManager() {}

    /**
     * Surcharge temporaire ou permanente : le joueur utilise ce pouvoir à la
     * place de son pouvoir de base, qui n'est pas perdu.
     * Non-persistant, non-synchronisé : meurt à la déconnexion.
     */
    private record TemporaryOverride(String powerId, int level, long expiryTick) {}

    /**
     * Server memory only, keyed by player UUID. An entry is removed on disconnect, by setPower and
     * clearPower, or by getPower once it has expired.
     */
    private static final java.util.Map<java.util.UUID, TemporaryOverride> OVERRIDES = new java.util.HashMap<>();

    public static void setTemporaryOverride(ServerPlayer player, String powerId, int durationTicks) {
        setTemporaryOverride(player, powerId, MIN_LEVEL, durationTicks);
    }

    /**
     * The active power gets onRemoved unless it is the borrowed power itself or Voyageur. The base
     * power gets no onRemoved here, because it comes back when the borrow ends.
     */
    public static void setTemporaryOverride(ServerPlayer player, String powerId,
                                            int level, int durationTicks) {
        Power current = getPower(player);
        Power temporary = Powers.get(powerId);
        if (current != null && current != temporary && current != Powers.VOYAGEUR) {
            current.onRemoved(player);
        }
        // Long arithmetic, so a near-permanent duration cannot overflow. For example, tick 1000
        // plus Integer.MAX_VALUE still fits.
        long expiry = currentTick(player) + durationTicks;
        OVERRIDES.put(player.getUUID(), new TemporaryOverride(powerId, clampLevel(level), expiry));
        // A duration of Integer.MAX_VALUE / 2 ticks or more is stored as "powerId:level" so it can
        // be restored on join. Any shorter borrow erases a previously saved permanent one.
        if (durationTicks >= PERMANENT_BORROW_TICKS) {
            player.setAttached(PERMANENT_BORROW, powerId + ":" + clampLevel(level));
        } else {
            player.removeAttached(PERMANENT_BORROW);
        }
        ItemGranting.sync(player);
    }

    // --- Suppression temporaire des capacités ---

    /**
     * Fin (en tick serveur) de la suppression personnelle du joueur. Non-persistant.
     */
    private static final java.util.Map<java.util.UUID, Long> SUPPRESSED_UNTIL = new java.util.HashMap<>();

    /**
     * Supprime toutes les capacités du joueur pendant {@code seconds} secondes.
     * Une suppression plus longue déjà en cours est conservée.
     */
    public static void suppress(ServerPlayer player, int seconds) {
        // The server runs 20 ticks per second, so 30 seconds becomes 600 ticks. The 20L keeps the
        // product in long.
        long expiry = currentTick(player) + seconds * 20L;
        // Keeps the later expiry, so a shorter call never shortens a suppression that is already
        // running.
        SUPPRESSED_UNTIL.merge(player.getUUID(), expiry, Math::max);
    }

    /** Annule toute suppression de capacité. */
    public static void clearSuppression(ServerPlayer player) {
        SUPPRESSED_UNTIL.remove(player.getUUID());
    }

    // Joueurs dont le pouvoir est neutralisé : getPower renvoie null tant
    // qu'ils sont dans une fracture.
    private static final java.util.Set<java.util.UUID> NULLIFIED = new java.util.HashSet<>();

    /**
     * Repeated calls do nothing, so onRemoved runs only once per nullification. Voyageur is never
     * given onRemoved here.
     */
    public static void nullify(ServerPlayer player) {
        if (NULLIFIED.contains(player.getUUID())) return;
        Power current = getPower(player);
        if (current != null && current != Powers.VOYAGEUR) {
            current.onRemoved(player);
        }
        NULLIFIED.add(player.getUUID());
        ItemGranting.sync(player);
    }

    /** Lève la neutralisation du joueur. */
    public static void restoreFromNullify(java.util.UUID playerId) {
        NULLIFIED.remove(playerId);
    }

    public static boolean isNullified(ServerPlayer player) {
        return NULLIFIED.contains(player.getUUID());
    }

    /** Vrai si le joueur est neutralisé ou si sa suppression est encore active. */
    public static boolean isSuppressed(ServerPlayer player) {
        // Nullification counts as suppression whatever the timer says. Expired timers stay in the
        // map until clearSuppression or disconnect and simply compare as past.
        if (NULLIFIED.contains(player.getUUID())) return true;
        Long until = SUPPRESSED_UNTIL.get(player.getUUID());
        return until != null && currentTick(player) < until;
    }

    private static long currentTick(ServerPlayer player) {
        return player.level().getServer().getTickCount();
    }

    /**
     * Au join : remet en place l'emprunt permanent s'il est encore valide
     * (pouvoir de base Morph/Chaos). Sinon, l'attachment est supprimé.
     */
    private static void restorePermanentBorrow(ServerPlayer player) {
        // The saved format is "powerId:level". lastIndexOf takes the last colon, and sep > 0
        // rejects an empty id. The borrow survives only if the base power is still Morph or Chaos.
        String saved = player.getAttached(PERMANENT_BORROW);
        if (saved == null) return;
        Power base = getBasePower(player);
        int sep = saved.lastIndexOf(':');
        Power borrowed = sep > 0 ? Powers.get(saved.substring(0, sep)) : null;
        if (borrowed == null || (base != Powers.MORPH && base != Powers.CHAOS)) {
            player.removeAttached(PERMANENT_BORROW);
            return;
        }
        int level;
        try {
            // An unreadable level falls back to MIN_LEVEL instead of dropping the borrow.
            level = Integer.parseInt(saved.substring(sep + 1));
        } catch (NumberFormatException e) {
            level = MIN_LEVEL;
        }
        // The expiry is about Integer.MAX_VALUE ticks ahead, well past the permanent threshold.
        // The attachment itself is left as saved.
        OVERRIDES.put(player.getUUID(),
                new TemporaryOverride(borrowed.getId(), clampLevel(level), currentTick(player) + Integer.MAX_VALUE));
        ItemGranting.sync(player);
    }

    /** Nettoie l'état non persistant du joueur à la déconnexion. */
    public static void onDisconnect(java.util.UUID playerId) {
        OVERRIDES.remove(playerId);
        SUPPRESSED_UNTIL.remove(playerId);
        NULLIFIED.remove(playerId);
    }

    /** Attribution au join, nettoyage à la déconnexion, synchronisation périodique et effets récurrents. */
    public static void init() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // Runs before the first-join check, so a restored borrow is already active when
            // getPower is consulted.
            restorePermanentBorrow(player);
            // A power is drawn only when the player has no active power. draw(null) excludes
            // nothing and may return null, in which case no power is given.
            if (PowercraftConfig.get().assignPowerOnFirstJoin && getPower(player) == null) {
                Power drawn = draw(null);
                if (drawn != null) {
                    setPower(player, drawn);
                    player.sendSystemMessage(Component.literal("Tu as obtenu la puissance : ")
                            .append(drawn.displayComponent()));
                }
            }
        });

        // Nettoyage à la déconnexion pour tous les pouvoirs.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Every module keeps its own per-player state keyed by UUID and clears it here. Joker
            // receives the player instead of the id.
            java.util.UUID id = handler.getPlayer().getUUID();
            onDisconnect(id);
            PowerKeyHandler.onDisconnect(id);
            PassiveHooks.onDisconnect(id);
            PegaseManager.onDisconnect(id);
            PhenixPower.onDisconnect(id);
            PhenixManager.onDisconnect(id);
            EclaireurInteraction.onDisconnect(id);
            PowerItem.onDisconnect(id);
            LapinManager.onDisconnect(id);
            SuperVitesseManager.onDisconnect(id);
            SatietyLockPower.onDisconnect(id);
            InvisibilitePower.onDisconnect(id);
            SupportPower.onDisconnect(id);
            TritonPullManager.onDisconnect(id);
            TritonPower.onDisconnect(id);
            ChronosHistoryManager.onDisconnect(id);
            JokerManager.onDisconnect(handler.getPlayer());
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs once every 20 ticks, which is once per second at the normal tick rate.
            if (server.getTickCount() % 20 != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Called for every player, dead ones included. This also expires overrides and
                // clears stale nullifications.
                Power power = getPower(player);
                if (player.isAlive()) {
                    ItemGranting.sync(player);
                }
                // Tick seulement des joueurs vivants.
                if (power != null && player.isAlive()) {
                    power.onTick(player);
                }
            }
        });
    }

    /**
     * Pouvoir actif : la surcharge temporaire masque le pouvoir de base tant
     * qu'elle n'a pas expiré ; à l'expiration elle est retirée.
     */
    public static Power getPower(ServerPlayer player) {
        // Nullification only holds while the player is in a fracture. The first read outside a
        // fracture removes it, so this getter has side effects.
        if (NULLIFIED.contains(player.getUUID())) {
            if (FractureManager.isInFracture(player)) return null;
            // Neutralisation périmée : on la nettoie.
            NULLIFIED.remove(player.getUUID());
        }
        TemporaryOverride active = OVERRIDES.get(player.getUUID());
        if (active != null) {
            // An unexpired override whose id is no longer registered falls through to the base
            // power and is left in place.
            if (currentTick(player) < active.expiryTick()) {
                Power borrowed = Powers.get(active.powerId());
                if (borrowed != null) return borrowed;
            } else {
                // On expiry the saved permanent borrow is dropped too, and the borrowed power gets
                // onRemoved before the base power is returned.
                OVERRIDES.remove(player.getUUID());
                player.removeAttached(PERMANENT_BORROW);
                Power borrowed = Powers.get(active.powerId());
                if (borrowed != null) {
                    borrowed.onRemoved(player);
                    ItemGranting.sync(player);
                }
            }
        }
        return Powers.get(player.getAttached(POWER));
    }

    /** Pouvoir de BASE, ignorant la surcharge temporaire. */
    public static Power getBasePower(ServerPlayer player) {
        return Powers.get(player.getAttached(POWER));
    }

    /** Définit le pouvoir : reprend le niveau mémorisé (ou 1) et synchronise. */
    public static void setPower(ServerPlayer player, Power power) {
        // The active power, then a distinct base power, each get onRemoved at most once. A null
        // power argument fails at power.getId().
        Power old = getPower(player);
        if (old != null && old != power) old.onRemoved(player);
        Power base = getBasePower(player);
        if (base != null && base != old && base != power) base.onRemoved(player);
        OVERRIDES.remove(player.getUUID());
        player.removeAttached(PERMANENT_BORROW);
        // Must run before POWER is overwritten, so the outgoing base power's level is the one
        // remembered.
        rememberLevel(player);
        player.setAttached(POWER, power.getId());
        Map<String, Integer> memory = player.getAttached(LEVEL_MEMORY);
        Integer remembered = memory == null ? null : memory.get(power.getId());
        // Mystic and Mythic powers always start at MIN_LEVEL. Other powers resume their remembered
        // level, or MIN_LEVEL if none is remembered.
        player.setAttached(LEVEL, hasLevels(power) && remembered != null
                ? clampLevel(remembered) : MIN_LEVEL);
        ItemGranting.sync(player);

        PowerAchievements.recordObtained(player, power);
    }

    /** Supprime le pouvoir du joueur. */
    public static void clearPower(ServerPlayer player) {
        Power old = getPower(player);
        if (old != null) old.onRemoved(player);
        Power base = getBasePower(player);
        if (base != null && base != old) base.onRemoved(player);
        OVERRIDES.remove(player.getUUID());
        player.removeAttached(PERMANENT_BORROW);
        // The level is remembered before LEVEL is removed, so taking the power back later restores
        // it.
        rememberLevel(player);
        player.removeAttached(POWER);
        player.removeAttached(LEVEL);
        ItemGranting.sync(player);
    }

    private static void rememberLevel(ServerPlayer player) {
        String id = player.getAttached(POWER);
        if (id == null) return;
        // Builds a new map and re-attaches it instead of changing the attached map in place.
        Map<String, Integer> memory = new HashMap<>();
        Map<String, Integer> old = player.getAttached(LEVEL_MEMORY);
        if (old != null) memory.putAll(old);
        memory.put(id, getBaseLevel(player));
        player.setAttached(LEVEL_MEMORY, memory);
    }

    private static int clampLevel(int level) {
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }

    /**
     * A null power, and any Mystic or Mythic power, has no levels.
     */
    public static boolean hasLevels(Power power) {
        return power != null
                && power.getRarity() != Rarity.MYSTIC
                && power.getRarity() != Rarity.MYTHIC;
    }

    /** Niveau effectif : la surcharge temporaire garde son propre niveau. */
    public static int getLevel(ServerPlayer player) {
        TemporaryOverride active = OVERRIDES.get(player.getUUID());
        // An expired override is ignored here but not removed; only getPower removes it.
        if (active != null && currentTick(player) < active.expiryTick()) {
            return clampLevel(active.level());
        }
        return getBaseLevel(player);
    }

    /** Niveau du pouvoir de base. */
    public static int getBaseLevel(ServerPlayer player) {
        Integer level = player.getAttached(LEVEL);
        return level == null ? MIN_LEVEL : clampLevel(level);
    }

    /**
     * Définit le niveau du pouvoir de base ; un Voyageur qui descend sous le
     * niveau maximal lâche son sac. Réinitialise les recharges du pouvoir.
     */
    public static void setLevel(ServerPlayer player, int level) {
        // Only a Voyageur base power going from level 3 to below 3 drops its bag. A call that
        // keeps level 3 does nothing to the bag.
        if (getBasePower(player) == Powers.VOYAGEUR
                && getBaseLevel(player) >= MAX_LEVEL
                && clampLevel(level) < MAX_LEVEL) {
            VoyageurPower.dropAllBag(player);
        }
        player.setAttached(LEVEL, clampLevel(level));
        // Runs after LEVEL is set, so the memory stores the new level.
        rememberLevel(player);
        PowerAchievements.recordLevel(player, clampLevel(level));
        ItemGranting.sync(player);
        Power power = getBasePower(player);
        // Cooldowns are reset for the base power, even while a borrow is active.
        if (power != null) PowerCooldowns.reset(player, power);
    }

    /**
     * Tirage pondéré par rareté, sans le pouvoir {@code exclude} ;
     * null si aucun pouvoir n'est tirable.
     */
    public static Power draw(Power exclude) {
        // Only rarities with a positive weight and at least one implemented, non-excluded power
        // are counted.
        List<Rarity> rarities = new ArrayList<>();
        List<List<Power>> pools = new ArrayList<>();
        int total = 0;
        for (Rarity rarity : Rarity.values()) {
            int weight = PowercraftConfig.get().weightOf(rarity);
            List<Power> pool = new ArrayList<>();
            for (Power p : Powers.all()) {
                if (p.getRarity() == rarity && p.isImplemented() && p != exclude) {
                    pool.add(p);
                }
            }
            if (weight > 0 && !pool.isEmpty()) {
                rarities.add(rarity);
                pools.add(pool);
                total += weight;
            }
        }
        if (total == 0) return null;

        ThreadLocalRandom random = ThreadLocalRandom.current();
        // With weights of 60, 30 and 10, total is 100. Rolls 0–59 pick the first rarity, 60–89 the
        // second and 90–99 the third. A power is then picked uniformly within that rarity.
        int roll = random.nextInt(total);
        for (int i = 0; i < rarities.size(); i++) {
            roll -= PowercraftConfig.get().weightOf(rarities.get(i));
            if (roll < 0) {
                List<Power> pool = pools.get(i);
                return pool.get(random.nextInt(pool.size()));
            }
        }
        return null;
    }

}
