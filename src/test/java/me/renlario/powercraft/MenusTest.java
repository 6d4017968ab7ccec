/*
 * Drives the chest menus through the text script runner of CommandsTest and checks the printed
 * transcript with PassivesTest.has, so every expectation is a line the run printed. The first test
 * writes a saved ranking file before the run, opens the main menu and its power, teams and ranking
 * screens, then reads the file again afterwards. The second test fills the level-up grid with
 * clicks, has the level raised, and checks what is handed back when the screen closes. Each test
 * gets its own temporary directory, so the saved ranking and the config never leak between tests.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.has;
import static me.renlario.powercraft.CommandsTest.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chest screens of MenuGui, opened with /menu and clicked. */
class MenusTest {
    /**
     * Fresh per test; the runner reads and writes config/ under it, so the seeded ranking file has
     * to be written here before the run starts.
     */
    @TempDir
    Path dir;

    @Test
    void mainMenuLeadsToPowerTeamsAndLeaderboard() throws Exception {
        // an earlier ranking: five Héros of 10 to 50 points
        StringBuilder saved = new StringBuilder("{");
        // Builds {"u1":{"name":"H1","team":"heros","points":10},…,"u5":{…"points":50}}; the comma
        // is skipped for i = 1 only, so the JSON stays valid.
        for (int i = 1; i <= 5; i++) {
            saved.append(i > 1 ? "," : "").append("\"u").append(i).append("\":{\"name\":\"H").append(i)
                    .append("\",\"team\":\"heros\",\"points\":").append(i * 10).append('}');
        }
        // Files.writeString does not create parent folders, so config/ must exist first.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/powercraft-classement.json"), saved.append('}'));
        // Bob (Héros, 200) and Alex (Criminel, 30) join the five saved Héros. Steve first opens
        // the menu with no power, which gives the barrier slot. Firing Explosion before reopening
        // the menu is what makes a "Cooldown : Encore" line appear on the power screen.
        String out = run(dir, false,
                "join Alex", "join Bob",
                "/powercraft team set Bob heros", "/powercraft points Bob 200",
                "/powercraft team set Alex criminel", "/powercraft points Alex 30",
                "/menu", "click 3", "close",
                "/powercraft set @s explosion", "select 1", "face 0.5 64 10", "use",
                "/menu", "click 1", "click 0 shift", "click 3", "click 8",
                "click 0", "click 4", "click 8", "click 8");
        // The ranking screen lists Héros from slot 1 and Criminels from slot 10, sorted by points:
        // Bob's 200 tops H5's 50, and H2's 20 is fifth.
        has(out, "slot 4: 1 minecraft:barrier \"Aucune puissance\"",
                "menu Steve opened \"Steve\"",
                "slot 4: 1 minecraft:gold_nugget \"Explosion\" | Rare — niveau 1/3 |",
                "| ▶ Niveau 1 (actuel) : ", "| Cooldown : Encore ",
                "menu Steve opened \"Équipes (0 pts)\"",
                "actionbar to Steve: Tu rejoins maintenant l'équipe : Héros",
                "slot 4: 1 minecraft:golden_apple \"Héros (actuelle)\"",
                "menu Steve opened \"Classements\"",
                "slot 1: 1 minecraft:name_tag \"1. Bob\" | 200 points de grade |",
                "slot 2: 1 minecraft:name_tag \"2. H5\" | 50 points de grade |",
                "slot 5: 1 minecraft:name_tag \"5. H2\" | 20 points de grade |",
                "slot 10: 1 minecraft:name_tag \"1. Alex\" | 30 points de grade |");
        // Only five ranks per team are shown, so H1 at 10 points, sixth among the Héros, must be
        // absent.
        assertFalse(out.contains("\"6. ") || out.contains("\"H1\""), out);
        // a click on the filler puts it back with an empty cursor; the shift-click moves nothing
        assertFalse(out.contains("menu Steve slot ") || out.contains("menu Steve cursor"), out);
        // The file is rewritten with the live players merged into the saved ranking.
        assertTrue(Files.readString(dir.resolve("config/powercraft-classement.json")).contains("\"Bob\""));
    }

    @Test
    void levelUpChecksTheGridRaisesTheLevelAndGivesTheGridBack() throws Exception {
        // Slots 3, 5, 21 and 23 are the corners, 4, 12, 14 and 22 the sides, and 13 the centre.
        // The first "click 25" comes with only copper in the corners, which gives the mismatch
        // message. The second comes with the grid full and raises the level. One iron ingot is
        // then left in slot 3 when the screen closes, and at level 3 the screen only reports the
        // maximum.
        String out = run(dir, false,
                "/powercraft set @s force",
                "give copper_ingot 4", "give iron_ingot 5", "give sphere_de_pouvoir 2",
                "/powercraft levelup",
                "click 55", "click 3 right", "click 5 right", "click 21 right", "click 23 right",
                "click 25",
                "click 56", "click 4 right", "click 12 right", "click 14 right", "click 22 right", "click 56",
                "click 57", "click 13 right", "click 57",
                "click 25",
                "click 56", "click 3", "close",
                "/powercraft set @s lvl 3", "/powercraft levelup");
        has(out, "| Niveau 1 → 2 : | 1 sphère de pouvoir au centre, | 1 lingot de cuivre dans chaque coin, "
                        + "| 1 lingot de fer sur chaque côté. |",
                "actionbar to Steve: La grille ne correspond pas à la recette attendue.",
                "chat to Steve: Ta puissance (Force) est maintenant niveau 2 !",
                "| Niveau 2 → 3 : | 1 sphère de pouvoir au centre, | 1 lingot de cuivre dans chaque coin, "
                        + "| 1 bloc de fer sur chaque côté. |",
                "| Niveau déjà maximum (3). |");
        // Closing the screen must be followed directly by one iron ingot given back, whatever
        // bracketed number prefixes that line.
        assertTrue(Pattern.compile("closed \"Augmenter niveau\"\n\\[\\d+] give Steve 1 minecraft:iron_ingot\n")
                .matcher(out).find(), out);
        // the used grid is not given back when the screen reopens after the level-up
        assertFalse(out.contains("give Steve 1 minecraft:copper_ingot"), out);
    }
}
