package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

/** The power keys G, J and H from the client, grouped by power (PowerKeyHandler and its managers). */
class KeyPowersTest {
    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        return Start.run(List.of(lines), dir);
    }

    /** The text printed from the first {@code from} on, up to {@code to} (or the end). */
    private static String part(String s, String from, String to) {
        int a = s.indexOf(from);
        int b = to == null ? -1 : s.indexOf(to, a + 1);
        return a < 0 ? "" : s.substring(a, b < 0 ? s.length() : b);
    }

    // ---------------------------------------------------------------- Changeforme (G, J)

    @Test
    void changeformeTakesTheTargetedMobsFormAndRevertsOnTheNextPress() throws Exception {
        String out = run("/powercraft set @s changeforme", "key chronos", "key power",
                "spawn wither 0.5 64 4.5", "face 0.5 65 4.5", "key power",
                "tp 30.5 64 0.5", "spawn skeleton 30.5 64 3.5", "face 30.5 64.3 3.5",
                "key power", "key chronos", "key chronos", "status", "key power", "key power");
        assertTrue(out.contains("Transforme-toi d'abord en mob (capacité 1)."), out);
        assertTrue(out.contains("Vise un mob pour prendre son apparence."), out);
        assertTrue(out.contains("Il faut le niveau 3 pour prendre la forme d'un boss."), out);
        assertTrue(out.contains("Tu prends la forme : entity.minecraft.skeleton"), out);
        assertTrue(out.matches("(?s).*hurt skeleton#\\d+ 7\\.0 arrow by Steve.*"), out);
        assertTrue(out.contains("Capacité du mob en recharge : 1s."), out);
        // Level 1: the form lasts 60 s (1200 ticks from tick 9).
        assertTrue(out.contains("powercraft:changeforme_form=minecraft:skeleton, powercraft:changeforme_until=1209"), out);
        assertTrue(out.contains("Tu reprends ta forme normale."), out);
        assertTrue(out.contains("Changeforme encore en recharge : 3min 0s."), out);
    }

    /** One form per ability branch, at level 3 (bosses allowed): form, what it shows. */
    private static final String[][] FORMS = {
            {"skeleton", "arrow by Steve"}, {"stray", "slowness 0 (600t)"}, {"bogged", "poison 0 (100t)"},
            {"snow_golem", "spawn snowball#"}, {"llama", "mob_projectile by Steve"}, {"breeze", "wind_charge by Steve"},
            {"witch", "spawn splash_potion#"}, {"drowned", "trident by Steve"}, {"blaze", "spawn small_fireball#"},
            {"ghast", "spawn fireball#"}, {"wither", "spawn wither_skull#"}, {"evoker", "indirect_magic by Steve"},
            {"illusioner", "blindness 0 (400t)"}, {"shulker", "spawn shulker_bullet#"},
            {"warden", "10.0 sonic_boom by Steve"},
            {"guardian", "6.0 indirect_magic by Steve"}, {"elder_guardian", "8.0 indirect_magic by Steve"},
            {"iron_golem", "10.0 player_attack by Steve"}, {"hoglin", "6.0 player_attack by Steve"},
            {"ravager", "6.0 player_attack by Steve"},
            {"goat", "4.0 player_attack by Steve"}, {"camel", "motion -0.00 0.30 1."},
            {"vex", "motion -0.00 0.00 1."}, {"phantom", "motion -0.00 0.00 1."}, {"enderman", "teleport Steve to"},
            {"pufferfish", "poison 1 (120t)"}, {"axolotl", "Steve regeneration 1 (200t)"},
            {"armadillo", "Steve resistance 2 (100t)"}, {"bee", "poison 0 (200t)"}, {"chicken", "spawn item#"},
            {"ender_dragon", "spawn dragon_fireball#"}, {"zombie", "Ce mob n'a pas de capacité active."},
            {"creeper", "death Steve (generic_kill)"}};

    @Test
    void changeformeEachFormUsesItsAbilityOnJ() throws Exception {
        List<String> lines = new ArrayList<>(List.of("/powercraft set @s changeforme", "/powercraft set @s lvl 3",
                "join Alex", "as Alex", "tp 510.5 64 -30", "as Steve"));
        for (int i = 0; i < FORMS.length; i++) {
            String x = (30 * i + 30) + ".5";
            String z = FORMS[i][0].equals("ender_dragon") ? "12.5" : FORMS[i][0].equals("bee") ? "2.5" : "3.5";
            lines.addAll(List.of("tp " + x + " 64 0.5", "spawn " + FORMS[i][0] + " " + x + " 64 " + z,
                    "face " + x + " 64.3 " + z, "key power", "face " + x + " 64.3 " + z, "key chronos", "status",
                    "key power", "/powercraft cooldown clear @s changeforme"));
        }
        String out = Start.run(lines, dir);
        for (int i = 0; i < FORMS.length; i++) {
            String seg = part(out.substring(out.indexOf("spawn " + FORMS[i][0] + "#")), "Tu prends la forme : entity.minecraft."
                    + FORMS[i][0] + "\n", "Tu reprends ta forme normale.");
            assertTrue(seg.contains(FORMS[i][1]), FORMS[i][0] + "\n" + seg);
        }
        // The elder guardian's curse reaches the other players; the creeper's blast spares its user.
        assertTrue(out.contains("effect + Alex mining_fatigue 2 (6000t)"), out);
        assertFalse(out.contains("hurt Steve 25.0 player_explosion"), out);
        assertTrue(out.contains("Changeforme encore en recharge : 1min 30s."), out);
    }

    // ---------------------------------------------------------------- G on the player itself

    @Test
    void starFourmisVoyageurPegaseAndCauchemarOnG() throws Exception {
        String out = run("/powercraft set @s force", "key power", "/powercraft set @s star",
                "face 0.5 64 20.5", "spawn zombie 2.5 64 20.5", "spawn zombie 0.5 64 40.5", "key power", "key power",
                "tick 105", "face 0.5 200 20.5", "/powercraft cooldown clear @s star", "key power",
                "/powercraft set @s fourmis", "key power", "status", "key power", "/powercraft set @s lvl 3", "key power",
                "status", "key power", "status",
                "/powercraft set @s voyageur", "key power", "close", "/powercraft set @s lvl 2", "key power", "close",
                "/powercraft set @s pegase", "jump", "key power", "tick 5", "status", "key power", "tick 600",
                "key power", "tick 100", "key power",
                "/powercraft set @s cauchemar", "key power", "/powercraft set @s lvl 3", "key power", "key power",
                "sleep", "tick 10100", "key power");
        // A power with no G branch (Force) does nothing.
        assertFalse(part(out, "Puissance donnée à 1 joueur(s) : Force", "Star").contains("actionbar"), out);
        assertEquals(5, count(part(out, "Star", "Une météorite arrive !"), "spawn block_display#"), out);
        assertTrue(out.contains("Star encore en recharge : 45s."), out);
        // The meteor lands about 100 ticks later: the zombie 2 blocks away is hit, not the one 20 away.
        assertEquals(1, count(out, "8.0 player_explosion by Steve: 20.0 -> 12.0"), out);
        assertEquals(5, count(part(out, "Une météorite arrive", "Vise le sol"), "remove block_display#"), out);
        assertTrue(out.contains("Vise le sol pour appeler une météorite."), out);
        // Fourmis: half size; no bonus at level 1; at level 3 more reach and 10 more health, then back.
        String fourmis = part(out, "Puissance donnée à 1 joueur(s) : Fourmis", "niveau 3 par un admin");
        assertTrue(fourmis.contains("size 0.3x0.9") && fourmis.contains("modifiers none"), fourmis);
        assertTrue(out.contains("health 20.0/30.0"), out);
        assertTrue(out.contains("block_interaction_range +1.00") && out.contains("entity_interaction_range +1.00"), out);
        assertTrue(part(out, "health 20.0/30.0", "Voyageur").contains("health 20.0/20.0"), out);
        assertTrue(out.contains("opened \"container.enderchest\" (minecraft:generic_9x3)"), out);
        assertTrue(out.contains("opened \"container.enderchest\" (minecraft:generic_9x6)"), out);
        // Pégase: takes off from a jump, flies 30 s (a press in flight does nothing), then 5 s on the ground.
        assertTrue(out.contains("abilities mayfly=true flying=true"), out);
        assertEquals(1, count(out, "Pégase encore en recharge : 5s."), out);
        assertEquals(2, count(out, "Tu prends ton envol !"), out);
        // Cauchemar: level 3 only, one forced night at a time, no sleeping, then its cooldown.
        assertTrue(out.contains("Il faut le niveau 3 pour faire tomber la nuit."), out);
        assertEquals(1, count(out, "Le Cauchemar fait tomber la nuit... personne ne dormira cette nuit."), out);
        assertTrue(out.contains("Une nuit du Cauchemar est déjà en cours."), out);
        assertTrue(out.contains("Le Cauchemar rôde : impossible de dormir cette nuit."), out);
        assertTrue(out.contains("Cauchemar encore en recharge : 4min"), out);
    }

    /** Pressed on the ground, Pégase flies until the player comes back down. */
    @Test
    void pegaseTakesOffFromTheGroundAndLandsAfterLeavingIt() throws Exception {
        String out = run("/powercraft set @s pegase", "key power", "status", "move 0 3 0", "status", "move 0 -4 0",
                "status", "key power");
        List<String> abilities = out.lines().filter(l -> l.contains("status Steve: abilities")).toList();
        assertTrue(abilities.get(0).contains("mayfly=true flying=true") && abilities.get(1).contains("mayfly=true flying=true"), out);
        assertTrue(abilities.get(2).contains("mayfly=false flying=false"), out);
        assertTrue(out.contains("Pégase encore en recharge : 5s."), out);
    }

    // ---------------------------------------------------------------- G on the players and mobs around

    @Test
    void gPowersActingAroundTheirHolder() throws Exception {
        String out = run("join Alex", "as Alex", "tp 3.5 64 0.5", "as Steve", "/powercraft set Alex force",
                "/powercraft set @s super_vitesse", "key power", "/powercraft set @s lvl 3", "tick 2", "key power",
                "status", "key power", "key power", "key power", "tick 100", "key power",
                "/powercraft set @s warden", "key power", "key power", "status Alex",
                "/powercraft set @s corrosion", "tick 20", "key power", "key power", "tick 20", "/powercraft set @s lvl 3",
                "spawn zombie 0.5 64 5.5", "key power",
                "/powercraft set @s espion", "face 10 64 -20", "key power", "face Alex", "key power", "key power",
                "/powercraft set @s ventriloque", "face 0.5 64 10.5", "key power", "key power",
                "as Alex", "tp 0.5 64 10.5", "as Steve", "tick 3", "as Alex", "tp 3.5 64 0.5", "as Steve",
                "/powercraft set @s villageois", "key power", "key power",
                "/powercraft set @s poulpe", "key power", "/powercraft set @s lvl 3", "key power", "key power",
                "tp 500.5 64 0.5", "/powercraft cooldown clear @s poulpe", "key power", "tp 0.5 64 0.5",
                "/powercraft set @s pyromane", "key power", "/powercraft set @s lvl 3", "face 0.5 64.5 5.5", "key power",
                "key power", "tick 20", "/powercraft cooldown clear @s pyromane", "key power", "tick 20",
                "/powercraft set @s arachnide", "/powercraft set @s lvl 3", "key power", "key power", "tick 165",
                "/powercraft set @s chronos", "key power", "key power", "/powercraft set @s lvl 3", "key chronos",
                "tp 100.5 64 0.5", "tick 3620", "tp 200.5 64 0.5", "key chronos", "key chronos");
        // Super vitesse: nothing below level 3; 3 dash charges, then one back after 100 ticks.
        assertTrue(out.contains("motion 0.00 0.10 1.80"), out);
        assertEquals(1, count(out, "Aucun dash disponible, patience..."), out);
        // Warden: stuns and pushes the players around.
        assertTrue(out.contains("effect + Alex slowness 4 (40t)"), out);
        assertTrue(out.contains("effect + Alex mining_fatigue 2 (40t)"), out);
        assertTrue(out.contains("status Alex: at 3.5 64.0 0.5 in minecraft:overworld, rot 0.0 0.0, motion 1.50 0.45 0.00"), out);
        assertTrue(out.contains("Cri encore en recharge : 30s."), out);
        // Corrosion: Alex's Force stops while suppressed; level 3 also poisons players and monsters.
        assertTrue(part(out, "Pouvoirs adverses désactivés autour de toi !", "Pouvoirs adverses désactivés (et")
                .contains("effect - Alex strength"), out);
        assertTrue(out.contains("Corrosion encore en recharge : 1min 0s."), out);
        assertTrue(out.matches("(?s).*effect \\+ zombie#\\d+ poison 0 \\(600t\\).*"), out);
        assertTrue(part(out, "Pouvoirs adverses désactivés (et empoisonnés) autour de toi !", "Tu reviens")
                .contains("effect + Alex strength"), out);
        // Espion: no target costs no cooldown.
        assertTrue(out.indexOf("Aucune cible en vue.") < out.indexOf("Pouvoir de Alex : Force"), out);
        assertTrue(out.contains("actionbar to Alex: Quelqu'un vient de scanner ta puissance..."), out);
        assertTrue(out.contains("Espion encore en recharge : 2min 0s."), out);
        // Ventriloque: the caster hides, the lure springs on the first player near it.
        assertTrue(out.contains("effect + Steve invisibility 0 (100t)"), out);
        assertTrue(out.contains("Ventriloque encore en recharge : 1min 15s."), out);
        assertTrue(out.contains("effect + Alex slowness 2 (80t)"), out);
        assertTrue(out.contains("actionbar to Alex: Piège ! Un bruit t'a attiré dans une embuscade..."), out);
        assertTrue(out.contains("actionbar to Steve: Alex a mordu à l'hameçon !"), out);
        // Villageois: 2 golems, gone with the power.
        assertEquals(2, count(part(out, "Villageois", "Golems alliés invoqués !"), "spawn iron_golem#"), out);
        assertTrue(out.contains("Villageois encore en recharge : 2min 0s."), out);
        assertEquals(2, count(part(out, "Poulpe", "Zone scannee"), "remove iron_golem#"), out);
        // Poulpe level 3 (nothing at level 1).
        assertEquals(1, count(part(out, "Puissance donnée à 1 joueur(s) : Poulpe", "Pyromane"), "Zone scannee : 2 cible(s) repérée(s) !"), out);
        assertTrue(out.contains("Scan encore en recharge : 15s."), out);
        assertTrue(out.contains("Rien detecte dans la zone."), out);
        // Pyromane level 3: a fireball that breaks no block and sets its target on fire.
        String pyro = part(out, "Puissance donnée à 1 joueur(s) : Pyromane", "Arachnide");
        assertTrue(pyro.matches("(?s).*hurt zombie#\\d+ 6\\.0 fireball by Steve.*explosion at [^\\n]* by fireball#\\d+, fire\\n"
                + ".*hurt zombie#\\d+ 1\\.0 on_fire.*"), pyro);
        assertTrue(out.contains("Boule de feu encore en recharge : 10s."), out);
        // None below level 3; the admin reset clears the fireball's cooldown: a second fireball.
        assertEquals(2, count(pyro, "spawn fireball#"), pyro);
        // Arachnide level 3: a disc of webs, gone 8 s later.
        int webs = count(out, "minecraft:cobweb in");
        assertTrue(webs > 150, out);
        assertEquals(webs, count(part(out, "Zone de toile", "Chronos"), " minecraft:air in"), out);
        assertTrue(out.contains("Zone de toile encore en recharge : 30s."), out);
        // Chronos: the freeze, then the level 3 rewind (3 minutes back, here at x 100.5).
        assertTrue(out.contains("effect + Alex slowness 255 (80t)"), out);
        assertTrue(out.contains("effect + Alex blindness 0 (80t)"), out);
        assertTrue(out.contains("Chronos encore en recharge : 3min 0s."), out);
        assertTrue(out.contains("Pas assez de recul dans le temps pour l'instant."), out);
        assertTrue(part(out, "teleport Steve to 200.5", null).contains("teleport Steve to 100.5 64.0 0.5"), out);
        assertTrue(out.contains("Tu reviens 3 minutes en arrière."), out);
        assertTrue(out.contains("Retour dans le temps encore en recharge : 1min 0s."), out);
    }

    // ---------------------------------------------------------------- JoKer

    private static final List<String> JOKER = List.of("JoKer : Force 3 jusqu'à la prochaine pression !",
            "JoKer : régénération rapide jusqu'à la prochaine pression !",
            "JoKer : empoisonnement en zone jusqu'à la prochaine pression !",
            "JoKer : Alex est immobilisé pendant 5 secondes !", "JoKer : tous tes effets ont disparu !",
            "JoKer : explosion !", "JoKer : le pouvoir de Alex est désactivé pendant 30 secondes !",
            "JoKer échangé ! Tu as maintenant : ", "JoKer : la chance t'abandonne...");

    @Test
    void jokerDrawsOneOutcomePerPress() throws Exception {
        List<String> lines = new ArrayList<>(List.of("/powercraft set @s joker", "join Alex", "as Alex",
                "tp 3.5 64 0.5", "as Steve", "key power", "key power"));
        // JoKer is set again before each press, since a swap hands it to Alex.
        for (int i = 0; i < 40; i++) {
            lines.addAll(List.of("/powercraft set @s joker", "/powercraft cooldown clear @s joker", "key power", "respawn"));
        }
        String out = Start.run(lines, dir);
        assertTrue(out.contains("JoKer encore en recharge : 30s."), out);
        int draws = 0, kinds = 0;
        for (String o : JOKER) {
            draws += count(out, o);
            kinds += out.contains(o) ? 1 : 0;
        }
        // One outcome a press.
        assertEquals(41, draws, out);
        assertTrue(kinds >= 3, out);
        assertEquals(0, count(out, "JoKer : ") - count(out, "JoKer : cooldown réinitialisé") - draws
                + count(out, "JoKer échangé"), out);
        // The blast spares its user; the curse kills.
        assertFalse(out.matches("(?s).*hurt Steve [0-9.]+ player_explosion.*"), out);
        assertEquals(count(out, "la chance t'abandonne"), count(out, "respawn Steve at"), out);
    }

    // ---------------------------------------------------------------- Fracture (G), Morph (J), Chaos (H), Triton's held G, suppression

    @Test
    void fractureTakesAnEnemyAwayUntilOneOfThemDies() throws Exception {
        String out = run("/powercraft set @s fracture", "/powercraft set @s lvl 3", "key power",
                "join Alex", "as Alex", "tp 0.5 64 6.5", "as Steve", "face Alex", "/powercraft team set Steve heros",
                "/powercraft team set Alex heros", "key power", "/powercraft team set Alex criminel", "key power",
                "key power", "as Alex", "/powercraft power", "hurt 100", "as Steve");
        assertTrue(out.indexOf("Aucune cible en vue.") < out.indexOf("join Alex"), out);
        assertEquals(1, count(out, "Tu ne peux pas entraîner un joueur de ton équipe dans la dimension de Fracture."), out);
        assertTrue(out.contains("teleport Steve to -2.5 1.0 0.5 in powercraft:fracture"), out);
        assertTrue(out.contains("teleport Alex to 2.5 1.0 0.5 in powercraft:fracture"), out);
        assertTrue(out.contains("Tu entraînes Alex dans une dimension à part !"), out);
        assertTrue(out.contains("actionbar to Alex: Steve t'entraîne dans une dimension à part !"), out);
        // Level 3: the target has no power in there; the holder is stronger.
        assertTrue(out.contains("chat to Alex: Tes pouvoirs ne fonctionnent pas dans cette dimension."), out);
        assertTrue(out.contains("chat to Alex: Tu n'as aucune puissance."), out);
        assertTrue(out.contains("effect + Steve strength 0 (40t)"), out);
        assertTrue(out.contains("Fracture encore en recharge : 2min 30s."), out);
        // Alex dies: Steve and what lies in the Fracture go back to the overworld.
        int death = out.indexOf("death Alex");
        assertTrue(out.indexOf("teleport Steve to 0.5 64.0 0.5 in minecraft:overworld", death) > 0, out);
        assertTrue(out.indexOf("Tu reviens de la dimension de Fracture.", death) > 0, out);
        assertTrue(out.indexOf("dimension item#", death) > 0, out);
    }

    @Test
    void morphBorrowsTheTargetsPowerOnJAndChaosCopiesOneOnH() throws Exception {
        String out = run("/powercraft set @s morph", "join Alex", "join Bob", "/powercraft set Alex force",
                "/powercraft clear Bob", "as Alex", "tp 0.5 64 6.5", "as Bob", "tp 6.5 64 0.5", "as Steve",
                "face Alex", "key chronos", "/powercraft set @s lvl 2", "face 10 64 -20", "key chronos", "face Bob",
                "key chronos", "face Alex", "key chronos", "key chronos", "tick 500", "/powercraft power",
                "/powercraft set @s lvl 3", "key chronos", "/powercraft set Bob mineur",
                "/powercraft cooldown clear @s morph", "face Bob", "key chronos", "status", "tick 600",
                "/powercraft power", "key chaos",
                "/powercraft set @s chaos", "key chaos", "/powercraft power", "status", "key chaos");
        // Level 1 and no target: nothing (2 borrows in all); a target without a power is refused.
        assertTrue(out.contains("Cible invalide."), out);
        assertTrue(out.contains("Morph encore en recharge : 1min 30s."), out);
        // Level 2: 25 s, then Morph again.
        assertTrue(out.contains("Ta puissance : Morph (Épique) — niveau 2"), out);
        // Level 3: permanent, even while holding a level 1 borrow.
        assertEquals(2, count(out, "Tu empruntes le pouvoir : Force"), out);
        assertTrue(out.contains("permanent_borrow=mineur:1"), out);
        assertTrue(out.contains("Ta puissance : Mineur (Commun) — niveau 1"), out);
        // Chaos: only its holder; a level 3 copy kept as a permanent borrow, then its cooldown.
        assertEquals(1, count(out, "Chaos copie maintenant : "), out);
        assertTrue(out.matches("(?s).*Chaos copie maintenant : [^\\n]* \\(niveau 3\\).*permanent_borrow=[a-z_]+:3.*"), out);
        assertTrue(out.matches("(?s).*Chaos encore en recharge : \\d+min \\d+s\\..*"), out);
    }

    @Test
    void tritonPullsWhileGIsHeld() throws Exception {
        String out = run("/powercraft set @s triton", "join Alex", "as Alex", "tp 0.5 64 15.5", "as Steve",
                "face Alex", "hold power", "release power", "/powercraft set @s lvl 3", "face 10 64 -20",
                "hold power", "release power", "face Alex", "hold power", "tick 3", "status Alex", "release power",
                "hold power", "tick 3", "release power");
        assertTrue(out.contains("status Alex: at 0.5 64.0 15.5 in minecraft:overworld, rot 0.0 0.0, motion 0.00 0.00 -1.10"), out);
        // Level 1 and no target: no pull and no cooldown; the release ends the pull and starts it.
        // Held 4 ticks in the cooldown: the client sends only the change, so one refusal.
        assertEquals(1, count(out, "Aspiration encore en recharge : 2min 0s."), out);
        assertTrue(out.indexOf("status Alex") < out.indexOf("Aspiration"), out);
    }

    /** Alex's Corrosion suppresses Steve: his G is refused, his J stays silent; both work again once it ends. */
    @Test
    void suppressedPlayersKeysAreRefused() throws Exception {
        String out = run("/powercraft set @s chronos", "/powercraft set @s lvl 3", "join Alex",
                "/powercraft set Alex corrosion", "as Alex", "key power", "as Steve", "key power", "key chronos",
                "tick 300", "key chronos", "key power");
        assertEquals(1, count(out, "actionbar to Steve: Tes pouvoirs sont désactivés pour le moment."), out);
        assertEquals(1, count(out, "Pas assez de recul dans le temps pour l'instant."), out);
        assertTrue(out.contains("actionbar to Steve: Le temps se fige autour de toi !"), out);
    }
}
