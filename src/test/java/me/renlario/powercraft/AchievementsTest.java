/*
 * Runs one long command script through Start.run in a fresh temporary directory and searches the
 * returned text for the advancement, chat and team lines that power, level, team and points
 * commands trigger. The script first sets six powers that have no level. It then sets each power
 * of LEVELLED followed by level 3, reads the history, joins heros with 1000 points and then
 * criminel with 60. The order checks at the end depend on that sequence.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

/** PowerAchievements' award paths from powers held, levels, teams and points (theft, Phénix, Dragon: CombatTest, TeamsTest). */
class AchievementsTest {
    @TempDir
    Path dir;

    /**
     * Forty ids. Together with the six powers set without a level they make the 46 entries of the
     * history line. Changeforme comes last, so it is the power whose level 3 the fin_du_jeu check
     * waits for.
     */
    private static final String LEVELLED = "mineur force lapin herboriste resistance poulpe eclaireur pyromane "
            + "super_vitesse taupe epine fourmis malediction voyageur fossoyeur explosion espion villageois vampire "
            + "cameleon glouton invisibilite teleportation support morph corrosion ventriloque arachnide cauchemar star "
            + "pegase triton warden phenix roi_piglin chronos fracture roi_end absorption changeforme";

    @Test
    void everyPowerAtLevelThreeAndTheGrades() throws Exception {
        List<String> lines = new ArrayList<>();
        for (String p : "dragon gel tonnerre voleur chaos joker".split(" ")) lines.add("/powercraft set @s " + p);
        for (String p : LEVELLED.split(" ")) lines.addAll(List.of("/powercraft set @s " + p, "/powercraft set @s lvl 3"));
        lines.addAll(List.of("/powercraft history", "/powercraft team set @s heros", "/powercraft points @s 1000",
                "/powercraft team set @s criminel", "/powercraft points @s 60"));
        String out = Start.run(lines, dir);
        // Each id is searched together with its trailing newline, so an id such as grade_heros_1
        // or niveau_2 cannot match the start of a longer id.
        String donePrefix = "advancement done Steve powercraft:pouvoirs/";
        for (String id : List.of("premier_mythique", "tous_mythique", "tous_mystique", "tous_commun", "tous_rare",
                "tous_epique", "tous_legendaire", "rarete_variee", "tous_les_pouvoirs", "niveau_2", "niveau_3",
                "devenir_heros", "grade_heros_1", "grade_heros_2", "grade_heros_3", "grade_max_heros",
                "devenir_criminel", "grade_criminel_1")) {
            has(out, donePrefix + id + "\n");
        }
        has(out, "chat to Steve: Historique de tes puissances (46) :", "chat to Steve: - Changeforme (Légendaire)",
                "chat to Steve: Nouveau grade atteint : Légende", "team Steve -> pc_heros_4, prefix \"[Légende] \"",
                "team Steve -> pc_criminel_1, prefix \"[Bandit] \"");
        // fin_du_jeu waits for the last power at level 3; the criminal ladder is read from 60 points only.
        assertTrue(out.indexOf(donePrefix + "fin_du_jeu") > out.lastIndexOf("Ta puissance est maintenant : Changeforme"));
        assertTrue(out.indexOf(donePrefix + "fin_du_jeu") < out.indexOf("Historique"));
        assertFalse(out.contains(donePrefix + "grade_criminel_2"));
    }
}
