/*
 * Covers the player and admin uses of /powercraft and /menu. Each test writes a config file into
 * the temporary directory, runs one script through Start.run and matches chat, actionbar, menu and
 * advancement lines. The first test plays as Steve alone. The second adds Alex and sends admin
 * commands to single names, to @a and with bad arguments. It then issues commands as Alex to show
 * what a player without operator rights cannot change.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

/** The /powercraft and /menu commands, run by the players of the start. */
class CommandsTest {
    @TempDir
    Path dir;

    /** Runs the lines with no power drawn at join; weights lets only Mythic powers be drawn. */
    static String run(Path dir, boolean mythicOnly, String... lines) throws Exception {
        // Files.writeString does not create parent folders, so the config folder has to exist
        // first.
        Files.createDirectories(dir.resolve("config"));
        // With mythicOnly false the file only sets assignPowerOnFirstJoin to false. With true it
        // also gets rarityWeights of 0 for COMMON, RARE, EPIC, LEGENDARY and MYSTIC and 1 for
        // MYTHIC.
        Files.writeString(dir.resolve("config/powercraft.json"), "{\"assignPowerOnFirstJoin\":false"
                + (mythicOnly ? ",\"rarityWeights\":{\"COMMON\":0,\"RARE\":0,\"EPIC\":0,\"LEGENDARY\":0,"
                        + "\"MYSTIC\":0,\"MYTHIC\":1}" : "") + "}");
        return Start.run(List.of(lines), dir);
    }

    @Test
    void playerCommandsShowPowerListTeamHistoryAndOpenMenus() throws Exception {
        // power and history run before any set, so both report nothing. Force then shows a level
        // and Dragon none. levelup, run while holding Dragon, opens the screen and prints the
        // notice that Mystique and Mythique powers have no level.
        String out = run(dir, false,
                "/powercraft power", "/powercraft history",
                "/powercraft set @s force", "/powercraft power",
                "/powercraft set @s dragon", "/powercraft power",
                "/powercraft list",
                "/powercraft team", "/powercraft team heros", "/powercraft team",
                "/powercraft history",
                "/powercraft levelup", "/menu");
        // Both power lines end in a newline, so Force's level suffix and Dragon's lack of one are
        // matched exactly.
        has(out, "chat to Steve: Tu n'as aucune puissance.",
                "chat to Steve: Tu n'as encore eu aucune puissance.",
                // Power: its name and rarity, and a level only where the power has levels
                "chat to Steve: Ta puissance : Force (Commun) — niveau 1\n",
                "chat to Steve: Ta puissance : Dragon (Mythique)\n",
                "chat to Steve: Mystique : Tonnerre, Voleur, Chaos, JoKer\n",
                "chat to Steve: Mythique : Dragon, Gel\n",
                "chat to Steve: Équipe : Civil (0 points de grade)",
                "actionbar to Steve: Tu rejoins maintenant l'équipe : Héros",
                "chat to Steve: Équipe : Héros — grade : Débutant (0 points de grade)",
                "chat to Steve: Historique de tes puissances (2) :",
                "chat to Steve: - Force (Commun)", "chat to Steve: - Dragon (Mythique)",
                "opened \"Augmenter niveau\"", "Les puissances Mystique et Mythique | n'ont pas de niveau.",
                "menu Steve opened \"Menu PowerCraft\"");
    }

    @Test
    void adminCommandsOnTwoPlayersAndTheirRefusals() throws Exception {
        // Traced counts: set @a lvl 3 reaches 1 player because Steve holds Dragon. grade @a
        // Assassin reaches 1 because Steve is Civil. points @a 60 gives Alex, a Criminel, the
        // Bandit grade. set Alex lvl 2 after clear Alex fails because Alex has no power.
        String out = run(dir, true,
                "join Alex",
                "/powercraft set @a force", "/powercraft set Steve nope", "/powercraft set Alex lvl 2",
                "/powercraft set @a lvl 4",
                "/powercraft set Steve dragon", "/powercraft set @a lvl 3",
                "/powercraft reroll Steve",
                "/powercraft clear Alex", "/powercraft set Alex lvl 2",
                "/powercraft book @a",
                "/powercraft cooldown clear @a force", "/powercraft cooldown clear @a nope",
                "/powercraft civilcooldown clear @a",
                "/powercraft team set Alex criminel",
                "/powercraft points @a 60",
                "/powercraft grade @a Assassin", "/powercraft grade Alex Zorro",
                "/powercraft achievement grant @a niveau_2", "/powercraft achievement revoke Alex niveau_2",
                "/powercraft achievement grant Alex zzz",
                "/powercraft achievement reset @a",
                "as Alex", "/powercraft history", "/powercraft clear Steve",
                "as Steve", "/powercraft power");
        // With only Mythic weighted, the reroll of Steve yields Gel. The last line still shows
        // Gel, since Alex's clear of Steve was refused.
        has(out, "chat to Alex: Ta puissance est maintenant : Force",
                "chat to Steve: Puissance donnée à 2 joueur(s) : Force",
                "chat to Steve: Puissance inconnue.",
                "actionbar to Alex: Ta puissance (Force) est maintenant niveau 2 par un admin.",
                "chat to Steve: Niveau 2 fixé pour 1 joueur(s).",
                "chat to Steve: Dragon (Mythique) n'a pas de niveau pour Steve.",
                "chat to Steve: Niveau 3 fixé pour 1 joueur(s).",
                "chat to Steve: Nouvelle puissance : Gel", "chat to Steve: Tirage effectué pour 1 joueur(s).",
                "chat to Steve: Puissance retirée à 1 joueur(s).",
                "chat to Steve: Alex n'a aucune puissance.",
                "actionbar to Alex: Tu as reçu le Guide PowerCraft.",
                "chat to Steve: Guide PowerCraft donné à 2 joueur(s).",
                "actionbar to Alex: Force : cooldown réinitialisé par un admin.",
                "chat to Steve: Cooldown de Force réinitialisé pour 2 joueur(s).",
                "chat to Steve: Délai de protection PvP réinitialisé pour 2 joueur(s).",
                "chat to Steve: Équipe définie pour 1 joueur(s) : Criminel",
                "actionbar to Alex: Tes points de grade ont été fixés à 60 par un admin.",
                "chat to Alex: Nouveau grade atteint : Bandit",
                "chat to Steve: Steve est Civil, aucun grade ne s'applique.",
                "actionbar to Alex: Ton grade a été fixé à Assassin par un admin.",
                "chat to Steve: Grade \"Assassin\" fixé pour 1 joueur(s).",
                "chat to Steve: Grade inconnu pour Alex (Criminel) : Zorro",
                "chat to Steve: Succès \"niveau_2\" donné à 2 joueur(s).",
                "advancement revoked Alex powercraft:pouvoirs/niveau_2",
                "chat to Steve: Succès inconnu : zzz",
                "actionbar to Alex: Tous tes succès PowerCraft ont été réinitialisés par un admin.",
                "chat to Alex: Tu n'as encore eu aucune puissance.",
                "chat to Steve: Ta puissance : Gel (Mythique)");
        // the level out of range and Alex's /powercraft clear (no operator rights) change nothing
        assertFalse(out.contains("niveau 4"), out);
        assertFalse(out.contains("chat to Alex: Puissance retirée"), out);
    }
}
