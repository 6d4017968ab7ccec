/*
 * Holds every balance value for the powers as public mutable fields with coded defaults, and
 * stores them as JSON through Gson. A single static instance is handed out by get(). load() swaps
 * that instance for the parsed file when parsing gives a non-null object, then restores any null
 * collection fields and writes the result back. Callers should reach fields through get() at each
 * use, because a later load() can replace the object. weightOf resolves rarity weights by enum
 * constant name and falls back to each Rarity's own default.
 */
package me.renlario.powercraft.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.renlario.powercraft.Powercraft;
import me.renlario.powercraft.power.Rarity;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Toutes les valeurs de balance des pouvoirs sont regroupees ici. Sauvegardee dans
 * config/powercraft.json.
 */
public class PowercraftConfig {

    /**
     * Pretty printing writes one field per line with indentation, so the saved file stays readable
     * when edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as the coded defaults, so get() already returns usable values before load() runs and
     * when no file exists. load() replaces the object rather than mutating it, so a reference
     * taken earlier keeps the old values.
     */
    private static PowercraftConfig instance = new PowercraftConfig();

    // --- Systeme ---
    /** Tire un pouvoir aleatoire a la premiere connexion. */
    public boolean assignPowerOnFirstJoin = true;

    // --- Eclaireur ---
    public int scoutCooldownSeconds = 20;
    /**
     * EclaireurInteraction doubles this at power level 2 or above and converts it to ticks: 20
     * seconds becomes 40, which is 800 ticks. The cooldown just above is halved by integer
     * division at level 3 or above: 20 seconds becomes 10, which is 200 ticks.
     */
    public int scoutGlowSeconds = 20;
    public int scoutRange = 50;

    public int grenadeCooldownSeconds = 20;
    public int grenadeFuseTicks = 30;

    public int invisibilityDurationSeconds = 60;
    public int invisibilityCooldownSeconds = 120;
    /** Distance de teleport en blocs. */
    public int teleportDistance = 15;
    /** Saturation consommee a chaque teleport. */
    public int teleportSaturationCost = 4;
    public int teleportCooldownSeconds = 3;

    // --- Herboriste ---
    public int herboristeRadius = 3;
    public int herboristeCooldownTicks = 20;
    public int herboristePoisonRefreshTicks = 30;

    public int poulpeGlowSeconds = 10;
    public int pyromaneFireSeconds = 4;
    public int maledictionSatietyLoss = 2;
    public int corrosionRadius = 15;
    public int corrosionDurationSeconds = 15;
    public int corrosionCooldownSeconds = 60;

    // --- Soutien ---
    public int supportRange = 5;
    public float supportTransferAmount = 4.0F;
    public float supportMinHealth = 5.0F;
    public int supportCooldownSeconds = 1;

    public int morphDurationSeconds = 25;
    public int morphCooldownSeconds = 90;
    public int morphKeyRange = 40;

    // --- Fossoyeur ---
    public int graveDiggerZombies = 3;
    public int graveDiggerSkeletons = 2;
    public int graveDiggerDurationSeconds = 60;
    public int graveDiggerCooldownSeconds = 120;
    /** Rayon autour du fossoyeur ou les morts-vivants l'ignorent. */
    public int fossoyeurUndeadNeutralRadius = 50;

    // --- Pegase ---
    public int pegaseFlightSeconds = 30;
    public double pegaseFlightSpeed = 0.85;
    public int pegaseGroundCooldownSeconds = 5;

    // --- Triton ---
    public int tritonWaterBreathingSeconds = 20;
    public double tritonPullRange = 25.0;
    public double tritonPullSpeed = 1.1;
    public int tritonPullCooldownSeconds = 120;

    // --- Gardien ---
    public double wardenExtraHealth = 20.0;
    public int wardenBlindnessSeconds = 3;
    public int wardenShoutRadius = 8;
    public int wardenShoutCooldownSeconds = 30;
    public double wardenShoutKnockback = 1.5;
    public int wardenShoutStunSeconds = 2;

    public int phenixFireSeconds = 8;
    /** Recharge de la resurrection. */
    public int phenixResurrectionCooldownSeconds = 120;
    /** Points d'or octroyes par lingot d'or. */
    public int roiPiglinGoldPointsPerIngot = 1;
    public int roiPiglinDefenseRadius = 50;
    public int tonnerreRadius = 5;
    public int voleurCooldownHours = 12;
    public int espionCooldownSeconds = 120;
    public int espionRange = 64;
    public int chaosSwitchCooldownMinMinutes = 5;
    public int chaosSwitchCooldownMaxMinutes = 60;
    /** % de chance de doubler les minerais. */
    public int taupeOreDoubleChancePercent = 5;

    public int chronosRadius = 8;
    public int chronosImmobilizeSeconds = 4;
    public int chronosCooldownSeconds = 180;
    public int chronosRewindCooldownSeconds = 60;
    public int ventriloqueRange = 40;
    public int ventriloqueLureSeconds = 12;
    public double ventriloqueTriggerRadius = 3.0;
    public int ventriloqueAmbushSeconds = 4;
    public int ventriloqueInvisibilitySeconds = 5;
    public int ventriloqueCooldownSeconds = 75;
    public int villageoisAllyCount = 2;
    public int villageoisAllyDurationSeconds = 60;
    public int villageoisCooldownSeconds = 120;
    public double vampireLifestealRatio = 0.25;

    public int dragonScaleDropCount = 3;

    // --- Arachnide ---
    public int arachnideWebZoneRadius = 8;
    public int arachnideWebZoneDurationSeconds = 8;
    public int arachnideWebZoneCooldownSeconds = 30;

    // --- PvP ---
    public int civilPvpProtectionMinutes = 15;

    // --- Joker ---
    public int jokerCooldownSeconds = 30;
    public double jokerPoisonRadius = 7.5;
    public int jokerFreezeSeconds = 5;
    public int jokerSuppressDurationSeconds = 30;
    /** Amplificateur de la regeneration. */
    public int jokerRegenAmplifier = 1;
    public int jokerPoisonSeconds = 5;
    public int jokerImmobilizeSeconds = 5;
    public int jokerSuppressSeconds = 10;
    public float jokerExplosionPower = 8.0F;
    public double jokerNearestPlayerRange = 32.0;

    public int fractureCooldownSeconds = 150;
    public int fractureWorldBorderSize = 50;
    public int fractureItemDropRadius = 15;
    public double fractureKeyRange = 40.0;
    public int absorptionKillsLevel1 = 12;
    public int absorptionKillsLevel2 = 8;
    public int absorptionKillsLevel3 = 4;
    public int cauchemarCooldownSeconds = 300;

    public int starCooldownLevel1Seconds = 45;
    public int starCooldownLevel2Seconds = 30;
    public int starCooldownLevel3Seconds = 15;
    public int starRange = 100;
    public int starFallSecondsToLayer64 = 5;
    public double starImpactRadiusLevel12 = 6.0;
    public double starImpactDamage = 8.0;
    public int starIgniteSeconds = 5;
    public double starLevel3Damage = 20.0;
    public double starImpactRadiusLevel3 = 12.0;
    /** Taille de la comete au niveau 1 et 2 / au niveau 3. */
    public double starSizeLevel12 = 2.0;
    public double starSizeLevel3 = 4.0;

    public double gelRadius = 10.0;
    public int gelFreezeSeconds = 20;
    /** Rayon du plateau de glace. */
    public int gelPlatformRadius = 2;
    public int changeformeRange = 10;
    public int changeformeDurationLevel1Seconds = 60;
    public int changeformeDurationLevel2Seconds = 180;
    public int changeformeCooldownLevel1Seconds = 180;
    public int changeformeCooldownLevel2Seconds = 90;
    public int changeformeCooldownLevel3Seconds = 90;

    // --- Lock anti-combat commun ---
    public int combatTeleportLockSeconds = 60;
    /** Commandes bloquees juste apres un combat. */
    public List<String> teleportBlockedCommands = new ArrayList<>(List.of(
            "tp", "teleport", "tpa", "tpahere", "tpaccept", "home", "spawn", "warp", "back", "rtp"));

    // --- Epine ---
    /** % de chance de declenchement, par niveau. */
    public int epineProcChancePercentPerLevel = 15;

    public int roiEndDefenseRadius = 20;
    public double roiEndProjectileDodgeRadius = 5.0;

    // --- Poids (rarete) des pouvoirs ---
    public Map<String, Integer> rarityWeights = defaultWeights();

    /**
     * Builds one entry per Rarity constant, keyed by its name(), in declaration order. The
     * LinkedHashMap keeps that order in the written JSON.
     */
    private static Map<String, Integer> defaultWeights() {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (Rarity r : Rarity.values()) map.put(r.name(), r.getDefaultWeight());
        return map;
    }

    /**
     * Returns whichever instance the last successful load() installed, or the defaults if load()
     * has not run.
     */
    public static PowercraftConfig get() {
        return instance;
    }

    /**
     * Keys are enum names, so a rarity that is missing from the map, such as an entry deleted from
     * the file, still gets its default weight instead of zero.
     */
    public int weightOf(Rarity rarity) {
        return rarityWeights.getOrDefault(rarity.name(), rarity.getDefaultWeight());
    }

    /**
     * Reads the config directory's powercraft.json, normalises null collections, then writes the
     * result back unless the file could not be read. New fields therefore show up in the file
     * with their defaults.
     */
    public static void load() {
        // Resolves to powercraft.json directly inside the loader's config directory.
        Path path = FabricLoader.getInstance().getConfigDir().resolve("powercraft.json");
        // With no file present, the default instance falls through to the repairs and is saved,
        // which creates the file.
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Gson returns null for an empty document, and the check keeps the current
                // instance in that case.
                PowercraftConfig loaded = GSON.fromJson(reader, PowercraftConfig.class);
                if (loaded != null) {
                    instance = loaded;
                }
            } catch (Exception e) {
                // Parse and I/O errors keep the previous instance and leave the file as it is, so
                // a hand edit with a slip is not overwritten.
                Powercraft.LOGGER.error("Config illisible, valeurs par defaut utilisees", e);
                // Returning here skips both the repairs and save(path).
                return;
            }
        }
        // An explicit null in the JSON leaves this field null. The replacement lists the same ten
        // commands as the field initializer, so the two lists must be kept identical.
        if (instance.teleportBlockedCommands == null) {
            instance.teleportBlockedCommands = new ArrayList<>(List.of(
                    "tp", "teleport", "tpa", "tpahere", "tpaccept", "home", "spawn", "warp", "back", "rtp"));
        }
        // Same repair for the weights: a null map is rebuilt from every Rarity's default weight.
        if (instance.rarityWeights == null) {
            instance.rarityWeights = defaultWeights();
        }
        // Saving after the repairs means the written file never holds null for either collection.
        save(path);
    }

    /**
     * Overwrites the whole file with the current instance. A write failure is only logged, and the
     * in-memory values stay in use.
     */
    private static void save(Path path) {
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(instance, writer);
        } catch (IOException e) {
            Powercraft.LOGGER.error("Impossible d'ecrire la config", e);
        }
    }
}
