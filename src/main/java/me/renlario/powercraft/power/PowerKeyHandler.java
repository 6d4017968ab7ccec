/*
 * Handles the server side of power key presses. `init` registers the serverbound payload types,
 * and each receiver queues its work on the server thread, where `handle`, `handleCapacite2` or
 * `handleChaos` picks an action from the player's power. Most activations follow one pattern: read
 * the server tick count and compare it with the tick stored for the player in that power's map. If
 * the cooldown is still running, the player gets a remaining-time message; otherwise the new tick
 * is stored and the action runs. The same maps feed `remainingTicks` and the other query methods,
 * `clearCooldown` and `onDisconnect` remove entries from them, and a few powers keep their
 * cooldowns in their own managers, which this class only forwards to.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.network.ChaosKeyPayload;
import me.renlario.powercraft.network.ChronosKeyPayload;
import me.renlario.powercraft.network.DashChargesPayload;
import me.renlario.powercraft.network.GelJumpPayload;
import me.renlario.powercraft.network.PowerKeyPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Receives power key presses from the client and dispatches to the right action,
 * enforcing server-side cooldowns (client cannot be trusted).
 */
public final class PowerKeyHandler {

    /**
     * Each LAST_ map holds, per player UUID, the server tick at which that activation was last
     * charged, and a missing entry means no cooldown is running. The handlers in this class touch
     * these plain HashMaps only inside tasks queued with `server().execute`.
     */
    private static final Map<UUID, Long> LAST_CORROSION = new HashMap<>();
    private static final Map<UUID, Long> LAST_ESPION = new HashMap<>();
    private static final Map<UUID, Long> LAST_WARDEN_SHOUT = new HashMap<>();
    /** Tick de fin de recharge du Chaos. */
    private static final Map<UUID, Long> CHAOS_COOLDOWN_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> LAST_CHRONOS = new HashMap<>();
    /**
     * Kept apart from LAST_CHRONOS so the level-3 rewind on the second key and the main Chronos
     * pulse cool down independently of each other.
     */
    private static final Map<UUID, Long> LAST_CHRONOS_REWIND = new HashMap<>();
    private static final Map<UUID, Long> LAST_VENTRILOQUE = new HashMap<>();
    private static final Map<UUID, Long> LAST_VILLAGEOIS = new HashMap<>();
    /**
     * Written only when a Poulpe of level 3 or more fires the zone scan from `handle`.
     */
    private static final Map<UUID, Long> LAST_POULPE_SCAN = new HashMap<>();
    /** Fixed scan cooldown, not read from the config: 15 s. */
    private static final long POULPE_SCAN_COOLDOWN_TICKS = 300L;
    /** Fixed fireball cooldown, not read from the config: 10 s. */
    private static final long PYROMANE_FIREBALL_COOLDOWN_TICKS = 200L;

    private static final Map<UUID, Long> LAST_PYROMANE_FIREBALL = new HashMap<>();
    /**
     * `handle` charges this only for the level-3 web zone, while `remainingTicks` reads it for
     * Arachnide at any level.
     */
    private static final Map<UUID, Long> LAST_ARACHNIDE_WEB = new HashMap<>();
    private static final Map<UUID, Long> LAST_JOKER = new HashMap<>();
    private static final Map<UUID, Long> LAST_FRACTURE = new HashMap<>();

    /**
     * Only static members, so no instance is ever created.
     */
    private PowerKeyHandler() {}

    /** Remaining cooldown ticks for a power, or -1 if the power has no (known) cooldown. */
    public static long remainingTicks(ServerPlayer player, me.renlario.powercraft.power.Power power) {
        // The config is read on every call, so an edited cooldown value applies at once to
        // cooldowns already running.
        PowercraftConfig config = PowercraftConfig.get();
        // Stored ticks come from this same server counter, so `now - last` is the number of server
        // ticks elapsed since activation.
        long now = player.level().getServer().getTickCount();
        Long last;
        long cooldownTicks;
        if (power == Powers.CORROSION) {
            last = LAST_CORROSION.get(player.getUUID());
            cooldownTicks = config.corrosionCooldownSeconds * 20L;
        } else if (power == Powers.ESPION) {
            last = LAST_ESPION.get(player.getUUID());
            // Level 2 and above halves the configured seconds with integer division before
            // converting, e.g. 45 s becomes 22 s, which is 440 ticks.
            cooldownTicks = (PowerManager.getLevel(player) >= 2 ? config.espionCooldownSeconds / 2
                    : config.espionCooldownSeconds) * 20L;
        } else if (power == Powers.WARDEN) {
            last = LAST_WARDEN_SHOUT.get(player.getUUID());
            cooldownTicks = config.wardenShoutCooldownSeconds * 20L;
        } else if (power == Powers.CHRONOS) {
            last = LAST_CHRONOS.get(player.getUUID());
            cooldownTicks = config.chronosCooldownSeconds * 20L;
        } else if (power == Powers.VENTRILOQUE) {
            last = LAST_VENTRILOQUE.get(player.getUUID());
            cooldownTicks = config.ventriloqueCooldownSeconds * 20L;
        } else if (power == Powers.VILLAGEOIS) {
            last = LAST_VILLAGEOIS.get(player.getUUID());
            cooldownTicks = config.villageoisCooldownSeconds * 20L;

        } else if (power == Powers.POULPE && PowerManager.getLevel(player) >= 3) {
            last = LAST_POULPE_SCAN.get(player.getUUID());
            cooldownTicks = POULPE_SCAN_COOLDOWN_TICKS;
        } else if (power == Powers.PYROMANE && PowerManager.getLevel(player) >= 3) {
            last = LAST_PYROMANE_FIREBALL.get(player.getUUID());
            cooldownTicks = PYROMANE_FIREBALL_COOLDOWN_TICKS;
        } else if (power == Powers.ARACHNIDE) {
            last = LAST_ARACHNIDE_WEB.get(player.getUUID());
            cooldownTicks = config.arachnideWebZoneCooldownSeconds * 20L;
        } else if (power == Powers.JOKER) {
            last = LAST_JOKER.get(player.getUUID());
            cooldownTicks = config.jokerCooldownSeconds * 20L;
        } else if (power == Powers.FRACTURE) {
            last = LAST_FRACTURE.get(player.getUUID());
            cooldownTicks = config.fractureCooldownSeconds * 20L;
        } else if (power == Powers.CHANGEFORME) {
            // These three managers compute their own remaining ticks, so the shared formula at the
            // end is skipped.
            return ChangeformeManager.remainingCooldownTicks(player);
        } else if (power == Powers.STAR) {
            return StarManager.remainingTicks(player);
        } else if (power == Powers.CAUCHEMAR) {
            return CauchemarManager.remainingCooldownTicks(player);
        } else {
            // Any other power, Chaos included, reports -1; the Chaos copy cooldown is exposed
            // through `remainingChaosTicks` instead.
            return -1L;
        }
        // No stored tick means ready (0). Example: cooldown 600, last 1000, now 1250 gives 600 -
        // 250 = 350 ticks; at now 1700 the result is max(0, -100) = 0.
        return last == null ? 0L : Math.max(0L, cooldownTicks - (now - last));
    }

    /** Ticks restants de la recharge de copie du Chaos, ou 0 si prêt. */
    public static long remainingChaosTicks(ServerPlayer player) {
        // The end tick is compared directly with the current tick, e.g. an end tick of 5000 at
        // tick 4200 leaves 800 ticks, and anything past it gives 0.
        Long until = CHAOS_COOLDOWN_UNTIL.get(player.getUUID());
        if (until == null) return 0L;
        long now = player.level().getServer().getTickCount();
        return Math.max(0L, until - now);
    }

    /** Ticks restants de la recharge du retour dans le temps (niv. 3) du Chronos. */
    public static long remainingChronosRewindTicks(ServerPlayer player) {
        Long last = LAST_CHRONOS_REWIND.get(player.getUUID());
        if (last == null) return 0L;
        long now = player.level().getServer().getTickCount();
        // Same start-tick formula as `remainingTicks`, using the separate rewind cooldown from the
        // config.
        long cooldownTicks = PowercraftConfig.get().chronosRewindCooldownSeconds * 20L;
        return Math.max(0L, cooldownTicks - (now - last));
    }

    /** Tick of the player's last Villageois activation. */
    public static Long lastVillageoisActivationTick(UUID playerId) {
        // Returns null when the player never activated Villageois or the entry was cleared, so
        // callers must check before unboxing.
        return LAST_VILLAGEOIS.get(playerId);
    }

    /** Clears a single power's cooldown. */
    public static void clearCooldown(UUID playerId, Power power) {
        // At most one branch of this chain runs. Chaos drops its end tick, Star is passed to its
        // manager, and a power without a branch here leaves every map unchanged.
        if (power == Powers.CORROSION) LAST_CORROSION.remove(playerId);
        else if (power == Powers.ESPION) LAST_ESPION.remove(playerId);
        else if (power == Powers.WARDEN) LAST_WARDEN_SHOUT.remove(playerId);
        else if (power == Powers.CHRONOS) LAST_CHRONOS.remove(playerId);
        else if (power == Powers.VENTRILOQUE) LAST_VENTRILOQUE.remove(playerId);
        else if (power == Powers.VILLAGEOIS) LAST_VILLAGEOIS.remove(playerId);
        else if (power == Powers.CHAOS) CHAOS_COOLDOWN_UNTIL.remove(playerId);
        else if (power == Powers.POULPE) LAST_POULPE_SCAN.remove(playerId);
        else if (power == Powers.PYROMANE) LAST_PYROMANE_FIREBALL.remove(playerId);
        else if (power == Powers.ARACHNIDE) LAST_ARACHNIDE_WEB.remove(playerId);
        else if (power == Powers.JOKER) LAST_JOKER.remove(playerId);
        else if (power == Powers.FRACTURE) LAST_FRACTURE.remove(playerId);
        else if (power == Powers.STAR) StarManager.clearCooldown(playerId);
        // A separate `if` rather than part of the chain, so clearing Chronos also resets the
        // rewind cooldown along with the main pulse.
        if (power == Powers.CHRONOS) LAST_CHRONOS_REWIND.remove(playerId);
    }

    /** Clears every cooldown of a player (on logout). */
    public static void onDisconnect(UUID playerId) {
        // Drops the player's entry from every map of this class, so the maps do not keep one entry
        // per UUID for every player who ever joined.
        LAST_CORROSION.remove(playerId);
        LAST_ESPION.remove(playerId);
        LAST_WARDEN_SHOUT.remove(playerId);
        CHAOS_COOLDOWN_UNTIL.remove(playerId);
        LAST_CHRONOS.remove(playerId);
        LAST_CHRONOS_REWIND.remove(playerId);
        LAST_VENTRILOQUE.remove(playerId);
        LAST_VILLAGEOIS.remove(playerId);
        LAST_POULPE_SCAN.remove(playerId);

        LAST_PYROMANE_FIREBALL.remove(playerId);
        LAST_ARACHNIDE_WEB.remove(playerId);
        LAST_JOKER.remove(playerId);
        LAST_FRACTURE.remove(playerId);
    }

    /** Registers the payload types and their server-side receivers. Call on common init. */
    public static void init() {
        // Each payload type is registered with its codec before its receiver is registered.
        PayloadTypeRegistry.serverboundPlay().register(PowerKeyPayload.TYPE, PowerKeyPayload.CODEC);
        // The key payload's contents are not read; receiving it at all is the key press.
        ServerPlayNetworking.registerGlobalReceiver(PowerKeyPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // Receivers run on the network thread: hop back to the server thread
            // before touching world state.
            context.server().execute(() -> handle(player));
        });

        // Gel double jumps arrive on their own payload and go straight to `GelManager`, without
        // the suppression check or cooldown maps used by the key handlers.
        PayloadTypeRegistry.serverboundPlay().register(GelJumpPayload.TYPE, GelJumpPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(GelJumpPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> me.renlario.powercraft.power.GelManager.handleDoubleJump(player));
        });

        // The Chaos key has its own payload, so a Chaos player can copy a power without using the
        // main power key.
        PayloadTypeRegistry.serverboundPlay().register(ChaosKeyPayload.TYPE, ChaosKeyPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ChaosKeyPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleChaos(player));
        });

        // This payload drives the second ability key, handled by `handleCapacite2`.
        PayloadTypeRegistry.serverboundPlay().register(ChronosKeyPayload.TYPE, ChronosKeyPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ChronosKeyPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleCapacite2(player));
        });

        // Registered only in the clientbound direction with no receiver here: the server sends
        // dash charges to clients and never receives them.
        PayloadTypeRegistry.clientboundPlay().register(DashChargesPayload.TYPE, DashChargesPayload.CODEC);

        PayloadTypeRegistry.serverboundPlay().register(
                me.renlario.powercraft.network.TritonPullPayload.TYPE,
                me.renlario.powercraft.network.TritonPullPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                me.renlario.powercraft.network.TritonPullPayload.TYPE, (payload, context) -> {
                    ServerPlayer player = context.player();
                    // `pressed` is read on the network thread before the hop, so the queued task
                    // captures a plain boolean. `true` starts the pull and `false` stops it,
                    // letting a held key keep the pull running.
                    boolean pressed = payload.pressed();
                    context.server().execute(() -> {
                        if (pressed) me.renlario.powercraft.power.TritonPullManager.startPull(player);
                        else me.renlario.powercraft.power.TritonPullManager.stopPull(player);
                    });
                });
        // Both managers are initialised only from here, so they depend on `init` running during
        // common init.
        me.renlario.powercraft.power.TritonPullManager.init();
        me.renlario.powercraft.power.ChronosHistoryManager.init();
    }

    private static void handle(ServerPlayer player) {
        // Suppression is checked before any power lookup, so nothing below, the delegated powers
        // included, can fire while it is set. The `true` flag sends the message as an action-bar
        // overlay.
        if (PowerManager.isSuppressed(player)) {
            player.sendSystemMessage(Component.literal("Tes pouvoirs sont désactivés pour le moment."), true);
            return;
        }
        me.renlario.powercraft.power.Power power = PowerManager.getPower(player);
        // The early-return branches hand the key to powers that manage their own state and
        // cooldowns, without touching the maps of this class.
        if (power == Powers.CHANGEFORME) {
            ChangeformeManager.handleTransformKey(player);
            return;
        }

        if (power == Powers.STAR) {
            StarManager.handleKey(player);
            return;
        }
        if (power == Powers.CAUCHEMAR) {
            CauchemarManager.handleKey(player);
            return;
        }

        // Matches any `FourmisPower` instance by type rather than by identity with a single
        // constant, then toggles it.
        if (power instanceof FourmisPower fourmis) {
            fourmis.toggle(player);
            return;
        }

        if (power == Powers.VOYAGEUR) {
            PowerActions.openEnderChest(player);
            return;
        }
        if (power == Powers.PEGASE) {
            PegaseManager.activate(player);
            return;
        }

        // From here the chain charges cooldowns itself. A power that matches no branch, or lacks
        // the required level, falls through, and the press does nothing and sends no message.
        if (power == Powers.WARDEN) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_WARDEN_SHOUT.get(player.getUUID());
            long cooldownTicks = config.wardenShoutCooldownSeconds * 20L;
            // Example: a 600-tick cooldown, last shout at 1000 and now 1400 gives 400 < 600, so
            // the shout is refused with 200 ticks left.
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Cri encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            // The tick is stored before the action runs, so the cooldown is charged even if the
            // shout affects nothing.
            LAST_WARDEN_SHOUT.put(player.getUUID(), now);
            PowerActions.wardenShout(player);
        } else if (power == Powers.CORROSION) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_CORROSION.get(player.getUUID());
            long cooldownTicks = config.corrosionCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Corrosion encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_CORROSION.put(player.getUUID(), now);
            PowerActions.corrosionPulse(player);
        } else if (power == Powers.ESPION) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_ESPION.get(player.getUUID());
            // Uses the same halved value as `remainingTicks`, so the displayed and the enforced
            // cooldowns agree.
            long cooldownTicks = (PowerManager.getLevel(player) >= 2
                    ? config.espionCooldownSeconds / 2
                    : config.espionCooldownSeconds) * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Espion encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            // Charge the cooldown only when the scan actually fires.
            if (PowerActions.espionScan(player)) {
                LAST_ESPION.put(player.getUUID(), now);
            }
        } else if (power == Powers.CHRONOS) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_CHRONOS.get(player.getUUID());
            long cooldownTicks = config.chronosCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Chronos encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_CHRONOS.put(player.getUUID(), now);
            PowerActions.chronosPulse(player);
        } else if (power == Powers.VENTRILOQUE) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_VENTRILOQUE.get(player.getUUID());
            long cooldownTicks = config.ventriloqueCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Ventriloque encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_VENTRILOQUE.put(player.getUUID(), now);
            PowerActions.ventriloque(player);
        } else if (power == Powers.VILLAGEOIS) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_VILLAGEOIS.get(player.getUUID());
            long cooldownTicks = config.villageoisCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Villageois encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_VILLAGEOIS.put(player.getUUID(), now);
            PowerActions.villageoisSummon(player);
        } else if (power == Powers.SUPER_VITESSE && PowerManager.getLevel(player) >= 3) {
            // Super Vitesse dashes only from level 3, and its dash charges are handled by
            // `SuperVitesseManager`, with no map here.
            SuperVitesseManager.dash(player);
        } else if (power == Powers.POULPE && PowerManager.getLevel(player) >= 3) {
            long now = player.level().getServer().getTickCount();
            Long last = LAST_POULPE_SCAN.get(player.getUUID());
            // The fixed 300-tick constant is used, so the config cannot change this cooldown.
            long cooldownTicks = POULPE_SCAN_COOLDOWN_TICKS;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Scan encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_POULPE_SCAN.put(player.getUUID(), now);
            PowerActions.poulpeScanZone(player);
        } else if (power == Powers.PYROMANE && PowerManager.getLevel(player) >= 3) {
            long now = player.level().getServer().getTickCount();
            Long last = LAST_PYROMANE_FIREBALL.get(player.getUUID());
            // Like Poulpe, a fixed 200 ticks, and only from level 3.
            long cooldownTicks = PYROMANE_FIREBALL_COOLDOWN_TICKS;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Boule de feu encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_PYROMANE_FIREBALL.put(player.getUUID(), now);
            PowerActions.pyromaneFireball(player);
        } else if (power == Powers.ARACHNIDE && PowerManager.getLevel(player) >= 3) {
            // The web zone requires level 3 here, and its length comes from the config.
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_ARACHNIDE_WEB.get(player.getUUID());
            long cooldownTicks = config.arachnideWebZoneCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Zone de toile encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_ARACHNIDE_WEB.put(player.getUUID(), now);
            PowerActions.arachnideWebZone(player);
        } else if (power == Powers.JOKER) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_JOKER.get(player.getUUID());
            long cooldownTicks = config.jokerCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("JoKer encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            LAST_JOKER.put(player.getUUID(), now);
            PowerActions.jokerActivate(player);
        } else if (power == Powers.FRACTURE) {
            PowercraftConfig config = PowercraftConfig.get();
            long now = player.level().getServer().getTickCount();
            Long last = LAST_FRACTURE.get(player.getUUID());
            long cooldownTicks = config.fractureCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Fracture encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            // Targeting and the team check run before the tick is stored, so a press with no
            // target or with a teammate targeted costs no cooldown.
            ServerPlayer target = PowerActions.findTargetedPlayer(player, config.fractureKeyRange);
            if (target == null) {
                player.sendSystemMessage(Component.literal("Aucune cible en vue."), true);
                return;
            }
            if (!FractureManager.canFractureTarget(player, target)) {
                player.sendSystemMessage(Component.literal(
                        "Tu ne peux pas entraîner un joueur de ton équipe dans la dimension de Fracture."), true);
                return;
            }
            // Charged only once a valid target is confirmed, just before Fracture starts.
            LAST_FRACTURE.put(player.getUUID(), now);
            FractureManager.start(player, target);
        }
    }

    /** Touche de capacité 2 : Changeforme → capacité ; Chronos niv. 3 → retour dans le temps ;
     *  affinité Morph niv. 2 → morphing. */
    private static void handleCapacite2(ServerPlayer player) {
        // Unlike `handle`, a suppressed player gets no message here; the press is ignored
        // silently.
        if (PowerManager.isSuppressed(player)) return;

        me.renlario.powercraft.power.Power power = PowerManager.getPower(player);
        if (power == Powers.CHANGEFORME) {
            ChangeformeManager.handleAbilityKey(player);
            return;
        }

        // Chronos is matched on the current power and level, and the rewind needs level 3.
        if (power == Powers.CHRONOS && PowerManager.getLevel(player) >= 3) {
            long now = player.level().getServer().getTickCount();
            Long last = LAST_CHRONOS_REWIND.get(player.getUUID());
            long cooldownTicks = PowercraftConfig.get().chronosRewindCooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("Retour dans le temps encore en recharge : "
                        + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                return;
            }
            // Charged before the rewind runs, so it counts even if `ChronosHistoryManager` has
            // nothing to restore.
            LAST_CHRONOS_REWIND.put(player.getUUID(), now);
            me.renlario.powercraft.power.ChronosHistoryManager.rewind(player);
        } else if (PowerManager.getBasePower(player) == Powers.MORPH
                && PowerManager.getBaseLevel(player) >= 2) {
            PassiveHooks.handleMorphKey(player);
        }
    }

    /** Chaos copie un pouvoir au hasard (niveau 3), puis tire une recharge aléatoire
     *  entre les bornes configurées. */
    private static void handleChaos(ServerPlayer player) {
        if (PowerManager.isSuppressed(player)) return;
        // The check uses the base power, not `getPower`, so it does not depend on which power the
        // copy below has installed as an override.
        if (PowerManager.getBasePower(player) != Powers.CHAOS) return;
        long now = player.level().getServer().getTickCount();
        Long until = CHAOS_COOLDOWN_UNTIL.get(player.getUUID());
        // `now < until` means still cooling down; at exactly the end tick the copy is allowed.
        if (until != null && now < until) {
            player.sendSystemMessage(Component.literal("Chaos encore en recharge : "
                    + CooldownFormat.format(until - now) + "."), true);
            return;
        }
        // The draw happens before any cooldown is stored, so an empty pool returns without
        // charging the player.
        Power drawn = randomChaosPower();
        if (drawn == null) return;
        PowercraftConfig config = PowercraftConfig.get();
        // Minutes become ticks at 1200 per minute (60 s × 20 ticks).
        int minTicks = config.chaosSwitchCooldownMinMinutes * 1200;
        // If the configured maximum is below the minimum, it is raised to the minimum, so the
        // range is never negative.
        int maxTicks = Math.max(minTicks, config.chaosSwitchCooldownMaxMinutes * 1200);
        // Inclusive range. Example: min 2 and max 5 minutes give 2400 and 6000 ticks, and
        // `nextInt(3601)` adds 0 to 3600, so the cooldown ends between 2400 and 6000 ticks from
        // now; with min equal to max, `nextInt(1)` is always 0.
        int cooldownTicks = minTicks + ThreadLocalRandom.current().nextInt(maxTicks - minTicks + 1);
        CHAOS_COOLDOWN_UNTIL.put(player.getUUID(), now + cooldownTicks);
        // The copied power is always granted at the maximum level, whatever the player's own Chaos
        // level.
        int copiedLevel = PowerManager.MAX_LEVEL;
        // The copy is applied as a temporary override by power id, with `PERMANENT_BORROW_TICKS`
        // as its duration.
        PowerManager.setTemporaryOverride(player, drawn.getId(), copiedLevel, PowerManager.PERMANENT_BORROW_TICKS);
        player.sendSystemMessage(Component.literal("Chaos copie maintenant : ")
                .append(drawn.displayComponent())
                .append(Component.literal(" (niveau " + copiedLevel + ")")), true);
    }

    private static Power randomChaosPower() {
        // The pool is rebuilt from `Powers.all()` on each draw. It leaves out Chaos itself,
        // unimplemented powers and any rarity other than `COMMON`, `RARE` or `EPIC`.
        List<Power> pool = new ArrayList<>();
        for (Power p : Powers.all()) {
            if (p == Powers.CHAOS
                    || !p.isImplemented()
                    || (p.getRarity() != Rarity.COMMON
                            && p.getRarity() != Rarity.RARE
                            && p.getRarity() != Rarity.EPIC)) {
                continue;
            }
            pool.add(p);
        }
        // Each eligible power has the same chance; null signals an empty pool, which `handleChaos`
        // treats as a no-op.
        return pool.isEmpty() ? null : pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
    }
}
