package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class PowerAchievements {

    /**
     * IDs of every power ever held. They are saved with the player and copied on death. Duplicates
     * are never added, so the list behaves as a set.
     */
    private static final AttachmentType<List<String>> HAD_POWERS = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "had_powers"),
            b -> b.persistent(Codec.STRING.listOf()).copyOnDeath());

    /** All IDs managed by PowerAchievements. */
    public static final String[] IDS = {
            "rarete_variee", "tous_commun", "tous_rare", "tous_epique",
            "tous_legendaire", "tous_mystique", "tous_mythique", "tous_les_pouvoirs",
            "craft_essence_nether", "craft_sphere_pouvoir", "craft_puissance_dragon",
            "vol_de_puissance", "survie_phenix", "tuer_porteur_dragon",
            "grade_heros_1", "grade_heros_2", "grade_heros_3", "grade_max_heros",
            "grade_criminel_1", "grade_criminel_2", "grade_criminel_3", "grade_max_criminel",
            "premier_commun", "premier_rare", "premier_epique", "premier_legendaire",
            "premier_mystique", "premier_mythique",
            "niveau_2", "niveau_3",
            "devenir_heros", "devenir_criminel",
            "fin_du_jeu"
    };

    public static void init() {
        // On join every advancement is re-evaluated from stored state, so advancements that were
        // reset or added later are granted again.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // Retroactively grants the achievements from the stored history.
            checkAll(player, new ArrayList<>(getHistory(player)));
            recordTeamJoin(player, TeamManager.getTeam(player));
            recordLevel(player, PowerManager.getBaseLevel(player));
            // Level tiers already unlocked (retroactive sync).
            checkGradeTiers(player, TeamManager.getTeam(player), TeamManager.getPoints(player));
            // A save where the final boss is already reachable gets it granted too.
            checkFinalBoss(player);
        });
    }

    /** Reaching this team grants the "become hero/criminal" advancement. */
    public static void recordTeamJoin(ServerPlayer player, Team team) {
        if (team == Team.HEROS) {
            award(player, "pouvoirs/devenir_heros");
        } else if (team == Team.CRIMINEL) {
            award(player, "pouvoirs/devenir_criminel");
        }
    }

    /**
     * The "Fin du jeu" advancement: every implemented power owned
     * (the full history counts) AND at level 3 — the current power
     * counts at its live level.
     * Granted the moment the last power hits level 3, not only on
     * acquisition (upgrading an already-owned power must unlock it
     * too). Exposed so upgrade paths can trigger the recheck themselves.
     */
    public static void checkFinalBoss(ServerPlayer player) {
        Set<String> had = new LinkedHashSet<>(getHistory(player));
        @SuppressWarnings("unchecked")
        Map<String, Integer> memory = player.getAttached(PowerManager.LEVEL_MEMORY);
        Power base = PowerManager.getBasePower(player);
        // Any implemented power never held, or a levelled power below 3, stops the check without
        // awarding.
        for (Power p : Powers.all()) {
            if (!p.isImplemented()) {
                continue;
            }
            if (!had.contains(p.getId())) {
                return;
            }
            if (!PowerManager.hasLevels(p)) {
                continue; // single-level powers can never be upgraded
            }
            // The current power counts at its live level. Others use the remembered level, or 1
            // when there is no entry or no memory.
            int level = p == base
                    ? PowerManager.getBaseLevel(player)
                    : (memory == null ? 1 : memory.getOrDefault(p.getId(), 1));
            if (level < 3) {
                return;
            }
        }
        award(player, "pouvoirs/fin_du_jeu");
    }

    /** Records a level reached and grants the dedicated advancements (cumulative). */
    public static void recordLevel(ServerPlayer player, int level) {
        // Any power reaching level 3 may complete the full set.
        checkFinalBoss(player);
        // Cumulative: level 3 grants both niveau_2 and niveau_3.
        if (level >= 2) {
            award(player, "pouvoirs/niveau_2");
        }
        if (level >= 3) {
            award(player, "pouvoirs/niveau_3");
        }
    }

    private PowerAchievements() {
    }

    /** Records an obtained power and checks all advancements. */
    public static void recordObtained(ServerPlayer player, Power power) {
        if (power == null) {
            return;
        }
        List<String> stored = player.getAttached(HAD_POWERS);
        // Works on a copy. setAttached runs only when the ID is new.
        List<String> had = stored != null ? new ArrayList<>(stored) : new ArrayList<>();
        if (!had.contains(power.getId())) {
            had.add(power.getId());
            player.setAttached(HAD_POWERS, had);
        }
        // Runs even for an already known power, so re-obtaining one re-checks everything.
        checkAll(player, had);
    }

    /** Full history of powers owned by the player. */
    public static List<String> getHistory(ServerPlayer player) {
        List<String> stored = player.getAttached(HAD_POWERS);
        // Returns an unmodifiable copy, or an empty list when there is no history.
        return stored == null ? Collections.emptyList() : List.copyOf(stored);
    }

    private static void checkAll(ServerPlayer player, List<String> had) {
        Set<String> hadSet = new LinkedHashSet<>(had);
        List<Power> implemented = Powers.all().stream().filter(Power::isImplemented).toList();

        // We had at least one power from each rarity
        boolean allRarities = true;
        // A rarity with no implemented power makes rarete_variee unreachable.
        for (Rarity rarity : Rarity.values()) {
            boolean hasOneOfRarity = implemented.stream().anyMatch(p -> p.getRarity() == rarity && hadSet.contains(p.getId()));
            if (!hasOneOfRarity) {
                allRarities = false;
                break;
            }
        }
        if (allRarities) {
            award(player, "pouvoirs/rarete_variee");
        }

        // Obtaining the first (any) power of each rarity, cumulatively.
        for (Rarity rarity : Rarity.values()) {
            if (implemented.stream().anyMatch(p -> p.getRarity() == rarity && hadSet.contains(p.getId()))) {
                award(player, "pouvoirs/premier_" + rarityPath(rarity));
            }
        }

        // We had all the powers of each rarity
        for (Rarity rarity : Rarity.values()) {
            List<Power> ofRarity = implemented.stream().filter(p -> p.getRarity() == rarity).toList();
            // The isEmpty guard is needed because allMatch on an empty list is true, which would
            // complete a rarity that has no implemented powers.
            boolean completeRarity = !ofRarity.isEmpty() && ofRarity.stream().allMatch(p -> hadSet.contains(p.getId()));
            if (completeRarity) {
                award(player, "pouvoirs/tous_" + rarityPath(rarity));
            }
        }

        // We had all the implemented powers at least once
        if (!implemented.isEmpty() && implemented.stream().allMatch(p -> hadSet.contains(p.getId()))) {
            award(player, "pouvoirs/tous_les_pouvoirs");
        }
    }

    private static String rarityPath(Rarity rarity) {
        // The names must match the premier_* and tous_* advancement paths. A new Rarity constant
        // breaks compilation until a case is added here.
        return switch (rarity) {
            case COMMON -> "commun";
            case RARE -> "rare";
            case EPIC -> "epique";
            case LEGENDARY -> "legendaire";
            case MYSTIC -> "mystique";
            case MYTHIC -> "mythique";
        };
    }

    /** Granted to the thief who snatches the power from their victim. */
    public static void recordTheft(ServerPlayer thief) {
        award(thief, "pouvoirs/vol_de_puissance");
    }

    /** Granted to the Phenix who comes back from the dead via their power. */
    public static void recordPhenixResurrection(ServerPlayer player) {
        award(player, "pouvoirs/survie_phenix");
    }

    /** Granted to the killer of the Dragon Bearer. */
    public static void recordKillDragonCarrier(ServerPlayer killer) {
        award(killer, "pouvoirs/tuer_porteur_dragon");
    }

    /**
     * Grants, for a team, all the advancements of the tiers already reached on
     * this team's grading ladder (retroactive sync: a graded player whose
     * advancements were reset finds them again).
     */
    public static void checkGradeTiers(ServerPlayer player, Team team, int points) {
        if (team != Team.HEROS && team != Team.CRIMINEL) {
            return;
        }
        // Tier 0 grants nothing, since the loop starts at 1. With a 4-entry table and index 3, it
        // awards _1 and _2, then grade_max_* for the top tier.
        GradeTier[] table = GradeTier.tableFor(team);
        int index = GradeTier.tierIndex(team, points);
        int topIndex = table.length - 1;
        String prefix = team == Team.HEROS ? "grade_heros_" : "grade_criminel_";
        // Discovering the team as well, for the graded (retroactive catch-up).
        recordTeamJoin(player, team);

        // Tiers 1 to index: all the advancements (retroactive sync), with a
        // message and a sound for each tier newly awarded.
        for (int i = 1; i <= index; i++) {
            // Each tier has its own advancement; the top of the ladder keeps
            // its dedicated advancement and sound.
            boolean isTop = i == topIndex;
            String shortId = isTop
                    ? (team == Team.HEROS ? "grade_max_heros" : "grade_max_criminel")
                    : prefix + i;
            // award returns true only when it completes the advancement, so the message and sound
            // play once per tier.
            boolean justReached = award(player, "pouvoirs/" + shortId);
            if (justReached) {
                GradeTier tier = table[i];
                player.sendSystemMessage(Component.literal("Nouveau grade atteint : ")
                        .append(Component.literal(tier.name()).withStyle(ChatFormatting.BOLD)));
                player.level().playSound(null,
                        player.getX(), player.getY(), player.getZ(),
                        isTop ? SoundEvents.UI_TOAST_CHALLENGE_COMPLETE : SoundEvents.PLAYER_LEVELUP,
                        SoundSource.PLAYERS, 1f, 1f);
            }
        }
    }

    // --- Management API ---

    /** Grants an advancement (short ID, e.g. "vol_de_puissance"). false if unknown ID. */
    public static boolean grant(ServerPlayer player, String shortId) {
        if (findHolder(player, shortId) == null) {
            return false;
        }
        award(player, "pouvoirs/" + shortId);
        return true;
    }

    /** Revokes the granted criteria of an advancement. false if unknown ID. */
    public static boolean revoke(ServerPlayer player, String shortId) {
        AdvancementHolder advancement = findHolder(player, shortId);
        if (advancement == null) {
            return false;
        }
        PlayerAdvancements playerAdvancements = player.getAdvancements();
        AdvancementProgress progress = playerAdvancements.getOrStartProgress(advancement);
        // Revoking every completed criterion leaves the advancement as if never started.
        for (String criterion : progress.getCompletedCriteria()) {
            playerAdvancements.revoke(advancement, criterion);
        }
        return true;
    }

    /** Revokes every advancement managed by PowerAchievements and empties the history. */
    public static void resetAll(ServerPlayer player) {
        // IDs with no loaded advancement are skipped: revoke returns false for them.
        for (String id : IDS) {
            revoke(player, id);
        }
        // With the history emptied, the next join cannot grant history-based advancements again.
        player.setAttached(HAD_POWERS, new ArrayList<>());
    }

    private static net.minecraft.advancements.AdvancementHolder findHolder(ServerPlayer player, String shortId) {
        return player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("powercraft", "pouvoirs/" + shortId));
    }

    /**
     * Returns true only when this call completed the advancement. It returns false for an unknown
     * path or one already done.
     */
    private static boolean award(ServerPlayer player, String advancementPath) {
        net.minecraft.advancements.AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("powercraft", advancementPath));
        if (advancement == null) {
            return false;
        }
        PlayerAdvancements playerAdvancements = player.getAdvancements();
        var progress = playerAdvancements.getOrStartProgress(advancement);
        if (progress.isDone()) {
            return false;
        }
        // Awards every remaining criterion, so multi-criterion advancements complete in one call.
        for (String criterion : progress.getRemainingCriteria()) {
            playerAdvancements.award(advancement, criterion);
        }
        return true;
    }
}
