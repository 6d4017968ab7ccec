/*
 * Builds the player-facing French texts for powers: a short summary, a per-level breakdown, and a
 * remaining-cooldown label. The summary and the level lines pick their text by a switch on the
 * power's string id and splice in live values from PowercraftConfig.get(), which is fetched again
 * on every call. The cooldown label chains several tick sources in a fixed order, treating a
 * negative count as "not tracked here" and zero as ready. The class keeps no state of its own, so
 * its methods can be called in any order.
 */
package me.renlario.powercraft.power;

import java.util.List;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.item.EclaireurInteraction;
import me.renlario.powercraft.item.PowerItem;

import net.minecraft.server.level.ServerPlayer;

/**
 * Textes de description des pouvoirs : résumé « ce que fait ce pouvoir » et détail du
 * passif par niveau, avec les valeurs lues dans la configuration.
 */
public final class PowerSummaries {

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * methods.
     */
    private PowerSummaries() {}

    /** Résumé court de l'effet principal du pouvoir. {@code power} ne doit jamais être null. */
    public static String describe(Power power) {
        // The config is read once per call, and every case takes its fields from that one
        // reference, so later config changes show on the next call.
        PowercraftConfig c = PowercraftConfig.get();
        // String ids are matched exactly and case-sensitively; an id with no case here drops to
        // the default branch.
        return switch (power.getId()) {
            // These first entries are fixed text with no config values.
            case "mineur" -> "Hâte 1 en permanence.";
            case "force" -> "Force 1 en permanence.";
            case "lapin" -> "Saut amélioré en permanence.";
            case "resistance" -> "Résistance aux dégâts 1 en permanence.";
            case "super_vitesse" -> "Vitesse 2 en permanence.";
            // The percentage is spliced in exactly as stored, and only the level-1 chance is shown
            // here.
            case "taupe" -> "Vision nocturne en permanence. " + c.taupeOreDoubleChancePercent + "% de chance de doubler le loot en minant un minerai.";
            case "herboriste" -> "Shift + clic droit (mains vides) sur un bloc : fait pousser la végétation autour (rayon " + c.herboristeRadius + ").";
            case "poulpe" -> "Un coup porté met la victime en surbrillance " + c.poulpeGlowSeconds + "s.";
            // Range and cooldown come from scout settings, although the case id is "eclaireur".
            case "eclaireur" -> "Objet dédié (Radar) : vise une cible pour la mettre en surbrillance (portée " + c.scoutRange + ", cd " + c.scoutCooldownSeconds + "s).";
            case "pyromane" -> "Un coup porté enflamme la victime " + c.pyromaneFireSeconds + "s.";
            case "fourmis" -> "Touche dédiée : réduit sa taille de moitié (rappuyer pour revenir à la normale).";
            case "malediction" -> "Un coup porté retire " + c.maledictionSatietyLoss + " points de faim en plus des dégâts.";
            case "voyageur" -> "Touche dédiée : ouvre son coffre de l'End.";
            // Four separate config fields are joined into one sentence: zombie count, skeleton
            // count, duration and cooldown.
            case "fossoyeur" -> "Objet dédié : invoque " + c.graveDiggerZombies + " zombies et " + c.graveDiggerSkeletons + " squelettes alliés " + c.graveDiggerDurationSeconds + "s (cd " + c.graveDiggerCooldownSeconds + "s).";
            case "explosion" -> "Objet dédié : lance une TNT sans dégât de bloc (cd " + c.grenadeCooldownSeconds + "s).";
            // The cooldown is shown in minutes by dividing seconds by 60; with an integer field
            // the remainder is dropped, so 150 s reads "2 min".
            case "espion" -> "Touche dédiée : révèle le pouvoir du joueur visé (portée " + c.espionRange + " blocs, cd " + (c.espionCooldownSeconds / 60) + " min).";
            // The glouton text is fixed, so it does not change with the config.
            case "glouton" -> "Niveau 1 : 2 steaks toutes les 5 minutes de jeu. Niveau 2+ : jamais affamé (régénération naturelle ralentie), mais plus de steaks.";
            case "invisibilite" -> "Objet dédié (Shift+clic droit) : invisible " + c.invisibilityDurationSeconds + "s (cd " + c.invisibilityCooldownSeconds + "s).";
            case "teleportation" -> "Objet dédié (Shift+clic droit, plus besoin de s'accroupir au niveau 3) : avance de " + c.teleportDistance + " blocs, coûte " + c.teleportSaturationCost + " de saturation.";
            // The (int) cast drops any fraction of the transfer amount, so 4.5 reads "4" while the
            // range is printed unchanged.
            case "support" -> "+1 cœur de vie max + régénération lente. Objet dédié : transfère " + (int) c.supportTransferAmount + " PV au joueur le plus proche (portée " + c.supportRange + ").";
            case "morph" -> "Un coup porté emprunte le pouvoir de la victime " + c.morphDurationSeconds + "s (cd " + c.morphCooldownSeconds + "s).";
            case "corrosion" -> "Touche dédiée : désactive les pouvoirs proches et empoisonne (rayon " + c.corrosionRadius + ") " + c.corrosionDurationSeconds + "s (cd " + c.corrosionCooldownSeconds + "s).";
            case "villageois" -> "Héros du village en permanence. Touche dédiée : invoque " + c.villageoisAllyCount + " golems de fer alliés " + c.villageoisAllyDurationSeconds + "s (cd " + (c.villageoisCooldownSeconds / 60) + " min).";
            // The ratio is turned into a percentage and then truncated, so 0.25 gives 25.
            case "vampire" -> "Récupère " + (int) (c.vampireLifestealRatio * 100) + "% des dégâts infligés en points de vie.";
            case "cameleon" -> "Invisible tant que tu restes accroupi et immobile.";
            // Only the trigger radius is cast to int; the other ventriloque values are printed as
            // stored.
            case "ventriloque" -> "Touche dédiée : déclenche un faux bruit (au hasard) à l'endroit visé (portée " + c.ventriloqueRange + ") ; un ennemi qui s'approche à moins de " + (int) c.ventriloqueTriggerRadius + " bloc(s) dans les " + c.ventriloqueLureSeconds + "s tombe dans une embuscade (Aveuglement + Lenteur " + c.ventriloqueAmbushSeconds + "s). Tu deviens invisible " + c.ventriloqueInvisibilitySeconds + "s au moment du cast (cd " + c.ventriloqueCooldownSeconds + "s).";
            // Both cooldowns are shown in whole minutes by dividing by 60, and the second ability
            // is described as unlocked at level 3.
            case "chronos" -> "Touche dédiée [Capacité 1] : immobilise (Lenteur max + Aveuglement) tous les joueurs à " + c.chronosRadius + " blocs " + c.chronosImmobilizeSeconds + "s (cd " + (c.chronosCooldownSeconds / 60) + " min). Niveau 3 : touche dédiée [Capacité 2] te téléporte à ta position d'il y a 3 minutes (cd " + (c.chronosRewindCooldownSeconds / 60) + " min).";
            // Level flight times are worked out from the base value: level 2 uses Math.round(base
            // * 1.5) and level 3 uses base * 2, so a base of 5 prints 5s, 8s (7.5 rounds up) and
            // 10.
            case "pegase" -> "Touche dédiée : envol de " + c.pegaseFlightSeconds + "s (niv. 2 : " + Math.round(c.pegaseFlightSeconds * 1.5) + "s, niv. 3 : " + (c.pegaseFlightSeconds * 2) + "s), cd au sol " + c.pegaseGroundCooldownSeconds + "s (réduit aux niveaux supérieurs). Jamais de dégât de chute.";
            case "triton" -> "Respiration aquatique + nage rapide dans l'eau ; dégâts doublés dans l'eau.";
            // Extra health points become hearts by halving them and truncating, so 20 gives "+10
            // cœurs" and 15 gives "+7".
            case "warden" -> "Deuxième barre de vie (+" + (int) (c.wardenExtraHealth / 2) + " cœurs), résistant aux effets négatifs ; un coup porté aveugle " + c.wardenBlindnessSeconds + "s. Touche dédiée : cri qui repousse et étourdit " + c.wardenShoutStunSeconds + "s (rayon " + c.wardenShoutRadius + ", cd " + c.wardenShoutCooldownSeconds + "s).";
            // The resurrection cooldown is shown in whole minutes, using the same division by 60
            // as the other minute-based cooldowns.
            case "phenix" -> "Un coup porté enflamme longuement ; immunisé au feu/à la lave, régénère en brûlant ; à la mort, ressuscite avec 1 PV (cd " + (c.phenixResurrectionCooldownSeconds / 60) + " min).";
            case "roi_piglin" -> "Force 2 en permanence ; les piglins/pigmen ne l'attaquent jamais et viennent le défendre (rayon " + c.roiPiglinDefenseRadius + ").";
            case "tonnerre" -> "Fait tomber la foudre chaque seconde sur toutes les entités proches (rayon " + c.tonnerreRadius + "), sauf les joueurs invisibles.";
            // The voleur cooldown is stored and shown in hours, unlike most cooldowns here.
            case "voleur" -> "En éliminant un joueur, vole définitivement son pouvoir (cd " + c.voleurCooldownHours + "h).";
            // The min and max minute bounds are printed as a range, min first, exactly as
            // configured.
            case "chaos" -> "Touche dédiée : copie au hasard un pouvoir Commun à Épique (même chance pour chacun), toujours au niveau 3 ; cooldown aléatoire " + c.chaosSwitchCooldownMinMinutes + "-" + c.chaosSwitchCooldownMaxMinutes + " min à chaque changement.";
            // The gel radius is cast to int for display, and the freeze time is printed as stored.
            case "gel" -> "Zone de gel de " + (int) c.gelRadius + " blocs : les ennemis (mobs hostiles, équipe adverse) gèlent, ralentissent et prennent des dégâts de plus en plus forts ; au bout de " + c.gelFreezeSeconds + "s ils sont figés et meurent. Double saut rapide : plateforme de glace sous tes pieds ; s'accroupir la fait disparaître. Craft uniquement.";
            case "dragon" -> "Force 1 + Régénération + Résistance 2, et peut voler. Puissance permanente une fois obtenue (via craft uniquement).";
            case "epine" -> "Un coup reçu a une chance de renvoyer des dégâts à l'attaquant (comme l'enchantement Épines).";
            case "arachnide" -> "Marche et grimpe sur la toile d'araignée sans être ralentie.";
            case "joker" -> "Touche dédiée : active une capacité au hasard parmi 9 (cd " + c.jokerCooldownSeconds + "s). Force, poison et régénération durent jusqu'à la prochaine pression ; immobilisation 5s, désactivation de pouvoir 30s.";
            // Minutes and remaining seconds come from / 60 and % 60; with an integer field, 150 s
            // reads "2 min 30s".
            case "fracture" -> "Touche dédiée : emmène toi et le joueur visé dans une dimension à part jusqu'à ce que l'un de vous meure (cd " + (c.fractureCooldownSeconds / 60) + " min " + (c.fractureCooldownSeconds % 60) + "s).";
            // Only the level-1 kill count appears here; perLevelLines shows all three.
            case "absorption" -> "Chaque joueur de l'équipe adverse tué (pas les civils) augmente tes dégâts, jusqu'à l'équivalent de Force 2 en " + c.absorptionKillsLevel1 + " kills. Remis à 0 à la mort, au changement de pouvoir ou d'équipe.";
            case "cauchemar" -> "Invisible la nuit (et toujours dans l'End), pour les joueurs comme pour les mobs, même en attaquant.";
            // The impact damage is truncated to a whole number, and the cooldown shown is always
            // the level-1 value.
            case "star" -> "Touche dédiée : fait tomber une météorite sur l'endroit visé (" + (int) c.starImpactDamage + " dégâts autour de l'impact, aucun bloc détruit). Cooldown " + c.starCooldownLevel1Seconds + "s.";
            case "changeforme" -> "Capacité 1 : prend la forme du mob visé (apparence, taille, statistiques, vol/nage, faiblesses) ; ne peut ni poser ni casser de bloc. Capacité 2 : capacité du mob (cri du Warden, crocs de l'Évocateur, explosion du Creeper...).";
            case "roi_end" -> "Les endermans ne l'attaquent jamais et viennent le défendre (rayon " + c.roiEndDefenseRadius + "). Immunisé aux dégâts de chute.";
            // Any power without a case still gets non-empty text: its display name followed by a
            // period.
            default -> power.getDisplayName() + ".";
        };
    }

    /** Une ligne de description par niveau. Vide si le pouvoir n'a pas de niveaux ou pas de détail par niveau. */
    public static List<String> perLevelLines(Power power) {
        // Powers without levels return an immutable empty list before any config read, even if
        // their id has a case below.
        if (!PowerManager.hasLevels(power)) return List.of();
        PowercraftConfig c = PowercraftConfig.get();
        // Each case returns exactly three strings, read as levels 1, 2 and 3 in that order. The
        // lists come from List.of and cannot be changed by callers.
        return switch (power.getId()) {
            // The level-3 text is the only place the 2x2 mining bonus is described.
            case "mineur" -> List.of("Hâte 1 en permanence.", "Hâte 2.", "Hâte 2, et mine aussi les 3 blocs restants d'une zone 2x2 (face du bloc miné).");
            case "force" -> List.of("Force 1 en permanence.", "Force 2.", "Force 2 + Résistance 2 en permanence.");
            case "lapin" -> List.of("Saut amélioré (Bond 2) en permanence.", "Saute aussi plus loin en avançant (en plus de plus haut).", "Réduit les dégâts de chute à l'atterrissage.");
            case "resistance" -> List.of("Résistance aux dégâts 1 en permanence.", "Résistance aux dégâts 2.", "Résistance aux dégâts 2 + Force 2 en permanence.");
            case "super_vitesse" -> List.of("Vitesse 1 en permanence.", "Vitesse 2.", "Vitesse 2, + touche dédiée : jusqu'à 3 dashes (recharge 5s chacun, son discret à l'activation).");
            // Only the level-1 chance comes from the config; the higher levels are described
            // without numbers.
            case "taupe" -> List.of("Vision nocturne en permanence. " + c.taupeOreDoubleChancePercent + "% de chance de doubler le loot d'un minerai.", "Même chose, chance de doubler le loot augmentée.", "Même chose, chance de doubler le loot encore augmentée.");
            // Levels 2 and 3 describe the radius relative to the configured base rather than
            // printing a number.
            case "herboriste" -> List.of("Shift + clic droit (mains vides) : fait pousser la végétation autour (rayon " + c.herboristeRadius + ").", "Même chose, rayon doublé.", "Même chose, rayon triplé. Les hautes herbes ainsi créées empoisonnent les autres joueurs tant qu'ils y restent.");
            case "poulpe" -> List.of("Un coup porté met la victime en surbrillance " + c.poulpeGlowSeconds + "s.", "Même chose, mais double la durée de l'effet.", "Même chose, + touche dédiée : scanne et met en surbrillance toutes les entités dans 20 blocs.");
            case "eclaireur" -> List.of("Objet dédié (Radar) : vise une cible pour la mettre en surbrillance (portée " + c.scoutRange + ", cd " + c.scoutCooldownSeconds + "s).", "Même chose, durée de surbrillance doublée.", "Même chose, + cooldown divisé par deux.");
            case "pyromane" -> List.of("Un coup porté enflamme la victime " + c.pyromaneFireSeconds + "s.", "Un coup porté enflamme la victime deux fois plus longtemps.", "Un coup enflamme normalement, mais + boule de feu (sans dégât de bloc) comme un ghast.");
            case "fourmis" -> List.of("Touche dédiée : réduit sa taille de moitié (rappuyer pour revenir à la normale).", "Même chose, + 1 bloc de portée (minage/attaque) une fois réduit.", "Même chose, + 5 cœurs de vie max une fois réduit.");
            case "malediction" -> List.of("Un coup porté retire " + c.maledictionSatietyLoss + " points de faim en plus des dégâts.", "Même chose, + effet du Wither 1,5s.", "Même chose, + effet du Wither 3s.");
            case "voyageur" -> List.of("Touche dédiée : ouvre son coffre de l'End (27 cases, vanilla).", "Le coffre de l'End devient un coffre personnel de 54 cases (double coffre).", "Même chose, + 9 cases bonus fusionnées directement dans l'inventaire (touche E).");
            case "fossoyeur" -> List.of("Objet dédié : invoque " + c.graveDiggerZombies + " zombies et " + c.graveDiggerSkeletons + " squelettes alliés " + c.graveDiggerDurationSeconds + "s (cd " + c.graveDiggerCooldownSeconds + "s).", "Même chose, les zombies invoqués ont en plus une épée en fer.", "Même chose, + 1 squelette allié supplémentaire.");
            case "explosion" -> List.of("Objet dédié : lance une TNT sans dégât de bloc (cd " + c.grenadeCooldownSeconds + "s).", "Cooldown réduit.", "Cooldown réduit encore, + rayon de dégât augmenté.");
            // The espion cooldown uses the same whole-minute division as in describe.
            case "espion" -> List.of("Touche dédiée : révèle le pouvoir du joueur visé (portée " + c.espionRange + " blocs, cd " + (c.espionCooldownSeconds / 60) + " min).", "Même chose, portée augmentée.", "Même chose, + ne prévient plus le joueur visé qu'il a été repéré.");
            case "villageois" -> List.of("Héros du village en permanence. Touche dédiée : invoque " + c.villageoisAllyCount + " golems de fer alliés " + c.villageoisAllyDurationSeconds + "s (cd " + (c.villageoisCooldownSeconds / 60) + " min).", "Même chose, + 1 golem allié supplémentaire.", "Même chose, + les golems donnent en plus un peu de résistance aux alliés proches.");
            // These percentages are written as fixed text. describe instead derives its vampire
            // percentage from vampireLifestealRatio.
            case "vampire" -> List.of("Récupère 25% des dégâts infligés en points de vie.", "Récupère 50% des dégâts infligés en points de vie.", "Récupère 75% des dégâts infligés en points de vie.");
            case "cameleon" -> List.of("Invisible tant que tu restes accroupi et immobile.", "+ Vitesse d'accroupissement (Pas-léger 2) en permanence, même debout.", "+ Vitesse d'accroupissement encore augmentée (Pas-léger 3) en permanence.");
            // The level texts describe different rules: level 1 gives steaks, and levels 2 and up
            // stop the steaks and prevent hunger.
            case "glouton" -> List.of("Reçoit 2 steaks toutes les 5 minutes de jeu (la faim reste normale).", "Jamais affamé (régénération naturelle ralentie), mais ne reçoit plus de steaks.", "Même chose, + régénération naturelle plus rapide.");
            // Level 2 shows half the configured cooldown; with an integer field an odd value
            // rounds down, so 45 s reads "22s".
            case "invisibilite" -> List.of("Objet dédié (Shift+clic droit) : invisible " + c.invisibilityDurationSeconds + "s (cd " + c.invisibilityCooldownSeconds + "s).", "Même chose, cooldown divisé par deux (" + (c.invisibilityCooldownSeconds / 2) + "s).", "Même chose, mais sans cooldown : chaque clic active ou désactive l'invisibilité à volonté.");
            case "teleportation" -> List.of("Objet dédié (Shift+clic droit) : avance de " + c.teleportDistance + " blocs, coûte " + c.teleportSaturationCost + " de saturation.", "Même chose, mais ne coûte plus de saturation.", "Même chose, + cooldown réduit à 1 seconde, + plus besoin de s'accroupir pour utiliser l'objet.");
            case "support" -> List.of("+1 cœur de vie max, + régénération lente en continu. Objet dédié : transfère " + (int) c.supportTransferAmount + " PV au joueur le plus proche (portée " + c.supportRange + ").", "+2 cœurs de vie max, + régénération normale en continu.", "+3 cœurs de vie max, + régénération très rapide en continu (Régénération 2).");
            case "morph" -> List.of("Un coup porté emprunte le pouvoir de la victime " + c.morphDurationSeconds + "s (cd " + c.morphCooldownSeconds + "s).", "Plus besoin de taper : touche dédiée [Capacité 2] pour viser et emprunter le pouvoir d'un joueur.", "Même chose, mais le pouvoir emprunté dure jusqu'au PROCHAIN emprunt (sans limite de temps).");
            case "corrosion" -> List.of("Touche dédiée : désactive les pouvoirs proches (rayon " + c.corrosionRadius + ") " + c.corrosionDurationSeconds + "s (cd " + c.corrosionCooldownSeconds + "s), sans poison.", "Même chose, rayon et durée bien plus grands, toujours sans poison.", "Même rayon/durée que le niveau 2, + empoisonne en plus les joueurs et mobs agressifs touchés.");
            case "ventriloque" -> List.of("Touche dédiée : déclenche un faux bruit (au hasard) à l'endroit visé (portée " + c.ventriloqueRange + ") ; piège si un ennemi s'approche (Aveuglement + Lenteur).", "Même chose, mais double la durée de tous les effets (piège, invisibilité).", "Même chose, + l'embuscade se déclenche aussi si l'ennemi reste immobile (plus besoin qu'il s'approche).");
            // Level 2 repeats level 1 word for word; only level 3 adds the rewind.
            case "chronos" -> List.of("Touche dédiée [Capacité 1] : immobilise (Lenteur max + Aveuglement) tous les joueurs à " + c.chronosRadius + " blocs " + c.chronosImmobilizeSeconds + "s (cd " + (c.chronosCooldownSeconds / 60) + " min).", "Même chose.", "Même chose, + touche dédiée [Capacité 2] : retour à ta position d'il y a 3 minutes (cd " + (c.chronosRewindCooldownSeconds / 60) + " min).");
            case "pegase" -> List.of("Touche dédiée : envol de " + c.pegaseFlightSeconds + "s (cd au sol " + c.pegaseGroundCooldownSeconds + "s). Jamais de dégât de chute.", "Même chose, vol plus long et un peu plus rapide, recharge au sol réduite.", "Même chose, vol encore plus long/rapide, recharge au sol encore réduite.");
            // The pull cooldown is shown in whole minutes using the same division by 60.
            case "triton" -> List.of("Respiration aquatique + nage rapide dans l'eau ; dégâts doublés dans l'eau.", "Même chose, + reçoit un trident enchanté dédié (Fidélité, perdu si le niveau redescend).", "Même chose, + touche dédiée maintenue : aspire le joueur visé vers toi (cd " + (c.tritonPullCooldownSeconds / 60) + " min).");
            // The heart bonuses are fixed text here, while describe computes its heart count from
            // wardenExtraHealth.
            case "warden" -> List.of("Deuxième barre de vie (+10 cœurs), résistant aux effets négatifs ; un coup porté aveugle " + c.wardenBlindnessSeconds + "s.", "Même chose, bonus de vie augmenté (+15 cœurs).", "Même chose, bonus de vie encore augmenté (+20 cœurs), + durée du cri (touche dédiée) augmentée.");
            case "phenix" -> List.of("Un coup porté enflamme longuement ; immunisé au feu/à la lave ; à la mort, ressuscite à 1 PV (cd " + (c.phenixResurrectionCooldownSeconds / 60) + " min).", "Même chose, + régénère en brûlant.", "Même chose, + ressuscite à PV MAX sans aucun effet négatif.");
            case "roi_piglin" -> List.of("Force 2 en permanence ; les piglins/pigmen ne l'attaquent jamais et viennent le défendre (rayon " + c.roiPiglinDefenseRadius + ").", "Même chose, + résistance au feu/à la lave.", "Force 3 en permanence, + résistance au feu/à la lave.");
            // The per-level chance is multiplied by the level, so 10% per level shows 10%, 20% and
            // 30%.
            case "epine" -> List.of("Un coup reçu a " + c.epineProcChancePercentPerLevel + "% de chance de renvoyer 1-4 dégâts à l'attaquant.", "Même chose, chance doublée (" + (c.epineProcChancePercentPerLevel * 2) + "%).", "Même chose, chance triplée (" + (c.epineProcChancePercentPerLevel * 3) + "%).");
            case "arachnide" -> List.of("Marche et grimpe sur la toile d'araignée sans être ralentie.", "Même chose, + Vitesse 2 et Résistance 2 en étant dans la toile.", "Même chose, + touche dédiée : pose un disque de toile (rayon " + c.arachnideWebZoneRadius + ") " + c.arachnideWebZoneDurationSeconds + "s autour de toi (cd " + c.arachnideWebZoneCooldownSeconds + "s).");
            case "fracture" -> List.of("Touche dédiée : emmène toi et le joueur visé dans une dimension à part jusqu'à ce que l'un de vous meure (cd " + (c.fractureCooldownSeconds / 60) + " min " + (c.fractureCooldownSeconds % 60) + "s).", "Même chose, + Force 1 et Vitesse 1 pour toi dans cette dimension.", "Même chose, + le joueur emmené n'a plus aucun pouvoir dans la dimension, jusqu'à ce qu'il la quitte.");
            // Each level takes its kill count from its own config field, and the damage bonus is
            // fixed text (+6, +9, +12).
            case "absorption" -> List.of("Chaque joueur de l'équipe adverse tué (pas les civils) augmente tes dégâts : jusqu'à l'équivalent de Force 2 (+6) en " + c.absorptionKillsLevel1 + " kills. Remis à 0 à la mort, au changement de pouvoir ou d'équipe.", "Même chose, maximum l'équivalent de Force 3 (+9) en " + c.absorptionKillsLevel2 + " kills.", "Même chose, maximum l'équivalent de Force 4 (+12) en " + c.absorptionKillsLevel3 + " kills.");
            // Seconds become ticks by multiplying by 20L, and CooldownFormat.format takes ticks,
            // as it does in cooldownText. The long literal makes the product long, so a large
            // seconds value cannot overflow int. For example, 600 s gives 12000 ticks.
            case "cauchemar" -> List.of("Invisible la nuit (et toujours dans l'End), pour les joueurs comme pour les mobs (un mob frappé peut riposter), même en attaquant. L'armure et les objets restent visibles.", "Même chose, + armure et objets tenus invisibles aussi.", "Même chose, + touche dédiée : fait tomber la nuit sur le serveur ; impossible de dormir pendant cette nuit. Cooldown " + CooldownFormat.format(c.cauchemarCooldownSeconds * 20L) + " après le lever du jour.");
            // The fall time, damage and radii come from level-specific fields, and the damage and
            // radius values are truncated to int.
            case "star" -> List.of("Touche dédiée : fait tomber une météorite sur l'endroit visé (~" + c.starFallSecondsToLayer64 + "s de chute, " + (int) c.starImpactDamage + " dégâts dans un rayon de " + (int) c.starImpactRadiusLevel12 + ", aucun bloc détruit). Cooldown " + c.starCooldownLevel1Seconds + "s.", "Même chose, cooldown " + c.starCooldownLevel2Seconds + "s, + enflamme les entités touchées.", "Même chose, cooldown " + c.starCooldownLevel3Seconds + "s, météorite plus grosse : " + (int) c.starLevel3Damage + " dégâts qui ignorent l'armure dans un rayon de " + (int) c.starImpactRadiusLevel3 + ".");
            // Durations and cooldowns go through the same seconds-to-ticks conversion before
            // formatting. The level-1 duration is printed as raw seconds instead.
            case "changeforme" -> List.of("Capacité 1 : prend la forme du mob visé pendant " + c.changeformeDurationLevel1Seconds + "s (rappuyer annule) ; capacité 2 : capacité du mob. Pas de boss. Cooldown " + CooldownFormat.format(c.changeformeCooldownLevel1Seconds * 20L) + ".", "Même chose, forme pendant " + CooldownFormat.format(c.changeformeDurationLevel2Seconds * 20L) + ", cooldown " + CooldownFormat.format(c.changeformeCooldownLevel2Seconds * 20L) + ".", "Même chose, forme sans limite de durée (jusqu'au rappui) + peut prendre la forme des boss (Wither, Gardien ancien, Dragon).");
            // The level-3 dodge radius is printed exactly as configured.
            case "roi_end" -> List.of("Les endermans ne l'attaquent jamais et viennent le défendre (rayon " + c.roiEndDefenseRadius + "). Immunisé aux dégâts de chute.", "Même chose, + téléporté sans dégât sur une île de l'End en tombant dans le void.", "Même chose, + se téléporte (rayon " + c.roiEndProjectileDodgeRadius + ") pour esquiver un projectile, comme un enderman.");
            // Levelled powers with no case here, such as dragon or gel, return an empty list.
            default -> List.of();
        };
    }

    /** Texte du temps de recharge restant de cette capacité pour ce joueur : « Prêt » si elle
     *  est disponible, null si aucun cooldown n'est suivi pour ce pouvoir. Quelques pouvoirs
     *  ont leur propre suivi, consulté avant celui de l'objet dédié. */
    public static String cooldownText(ServerPlayer player, Power power) {
        // The key handler is asked first. A negative result means it tracks no cooldown for this
        // power, while 0 means ready.
        long ticks = PowerKeyHandler.remainingTicks(player, power);
        // The power-specific trackers are tried only on a negative result, so a ready (0) or
        // running cooldown from the key handler is final.
        if (ticks < 0) {
            // == matches only the same instance as each Powers constant. At most one of these
            // branches runs, and every other power stays negative here.
            if (power == Powers.CHAOS) ticks = PowerKeyHandler.remainingChaosTicks(player);
            else if (power == Powers.ECLAIREUR) ticks = EclaireurInteraction.remainingTicks(player);
            else if (power == Powers.VOLEUR) ticks = VoleurPower.remainingTicks(player);
            else if (power == Powers.PEGASE) ticks = PegaseManager.remainingGroundCooldownTicks(player);
            else if (power == Powers.MORPH) ticks = PassiveHooks.remainingMorphTicks(player);
        }
        // The dedicated item's cooldown is the last source, reached only if every earlier source
        // gave a negative count.
        if (ticks < 0) ticks = PowerItem.remainingTicksFor(power, player);
        // A count that is still negative means nothing tracks this power, so the caller gets null
        // instead of a label.
        if (ticks < 0) return null;
        // Zero gives "Prêt". A positive count is passed as ticks to CooldownFormat.format after
        // "Encore ", so 100 ticks gives "Encore " plus the formatted 100 ticks.
        return ticks == 0 ? "Prêt" : "Encore " + CooldownFormat.format(ticks);
    }
}
