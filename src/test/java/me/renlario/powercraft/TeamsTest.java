/*
 * Tests the team rules by running text scripts through host.Start, or through PassivesTest.run
 * where no power should be drawn at join. It covers the PvP filter, points and stealing on kills,
 * the player's own team command with its limits, the saved leaderboard, the teleport lock after a
 * hit, and the GradeTier tables read directly. Points and grade names in the expected lines follow
 * from the order of the script's commands, so the order matters.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.count;
import static me.renlario.powercraft.PassivesTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;
import me.renlario.powercraft.power.GradeTier;
import me.renlario.powercraft.power.Team;

/** PvP rules, teams and points, title prefixes, the leaderboard and the teleport lock. */
class TeamsTest {
    @TempDir
    Path dir;

    /** Steve (Voleur) hits and kills Bob in each team pairing; Bob's health is lowered to 1 before each kill. */
    @Test
    void pvpFilterCivilProtectionPointsAndTheft() throws Exception {
        // Four and three script lines joined by newlines, used as single list elements. Bob is
        // first brought to 1 health, so Steve's attack is a kill.
        String kill = "as Bob\nhurt 19\nas Steve\nattack Bob";
        String back = "as Bob\nrespawn\nas Steve";
        // Steve as Voleur attacks in turn with no team, Héros against Héros, Héros against Civil
        // twice, and Criminel against Civil. Then he kills Bob as a Héros holding 200 points, then
        // as Dragon, then as Force.
        String out = Start.run(List.of("join Bob", "/powercraft set @s voleur", "/powercraft set Bob force", "attack Bob",
                "/powercraft team set @s heros", "/powercraft team set Bob heros", "attack Bob",
                "/powercraft team set Bob civil", kill, back, kill, "tick 20", "status Bob",
                "/powercraft team set @s criminel", "/powercraft civilcooldown clear Bob", "attack Bob", back,
                "/powercraft team set Bob heros", "/powercraft points Bob 200", kill, back,
                "/powercraft set Bob dragon", kill, back, "/powercraft set Bob force", kill, "status"), dir);
        // Civil protection lasts about 15 minutes, which is 18000 ticks at 20 ticks a second, and
        // reads 17980 after the "tick 20".
        has(out, "actionbar to Steve: Les civils ne peuvent pas frapper d'autres joueurs.",
                "actionbar to Steve: Les héros ne peuvent pas s'entretuer.",
                "actionbar to Steve: Tu as tué un civil : -5 points de grade.",
                "health Bob 0.0 -> 1.0\n", "Ce civil est protégé du PvP (encore ~15 min de jeu avant de pouvoir être tué).",
                "powercraft:civil_pvp_protection=17980", "actionbar to Steve: Tu as tué un civil : +5 points de grade.",
                ": 1 powercraft:sphere_volee \"Sphère de Pouvoir : Force\"",
                "chat to Bob: Le Voleur t'a dérobé ta puissance : Force",
                "chat to Steve: Tu as volé la puissance de Bob : Force (déposée au sol sous forme de sphère)",
                "advancement done Steve powercraft:pouvoirs/vol_de_puissance",
                "advancement done Steve powercraft:pouvoirs/tuer_porteur_dragon",
                "actionbar to Steve: Les pouvoirs Mythiques ne peuvent pas être volés.",
                // 5 (Civil) + 30 (a Justicier) + 10 + 10: Bandit; Bob's points went back to 0.
                "team Bob -> pc_heros_0", "chat to Steve: Nouveau grade atteint : Bandit", "powercraft:grade_points=55");
        // The blocked attacks must never land the full 20-damage hit.
        assertFalse(out.contains("hurt Bob 1.0 player_attack by Steve: 20.0"));
        // The second theft falls within the Voleur's cooldown: silent.
        assertEquals(1, count(out, "Tu as volé"));
    }

    /** TeamChange by the player's own command, with its refusals, the title prefix and the leaderboard file. */
    @Test
    void teamChangeTitleAndLeaderboard() throws Exception {
        // In order: join Héros, repeat it, try Criminel directly, go back to Civil for free, try
        // Criminel within the wait. Then an admin sets Criminel, the free return is found used,
        // and with 600 points the return costs 500, leaving 100.
        String out = Start.run(List.of("/powercraft team heros", "/powercraft team heros", "/powercraft team criminel",
                "/powercraft team civil", "/powercraft team criminel", "/powercraft team set @s criminel",
                "/powercraft team civil", "/powercraft points @s 600", "/powercraft team civil", "/powercraft team"), dir);
        has(out, "team Steve -> pc_none, prefix \"\"", "team Steve -> pc_heros_0, prefix \"[Débutant] \"",
                "actionbar to Steve: Tu rejoins maintenant l'équipe : Héros",
                "actionbar to Steve: Tu es déjà dans cette équipe.",
                "actionbar to Steve: Il faut d'abord repasser Civil avant de rejoindre cette équipe.",
                "actionbar to Steve: Retour gratuit vers Civil (1 fois toutes les 48h).",
                "actionbar to Steve: Encore environ 24 heure(s) avant de pouvoir rechanger d'équipe.",
                "Ton retour gratuit vers Civil est déjà utilisé (encore ~48h avant le prochain). Il faut sinon 500 points.",
                "team Steve -> pc_criminel_3, prefix \"[Baron] \"",
                "Tu rejoins maintenant l'équipe : Civil (500 points, retour gratuit déjà utilisé).",
                "chat to Steve: Équipe : Civil (100 points de grade)");
        // The leaderboard file records the final state: Civil with 600 − 500 = 100 points.
        String board = Files.readString(dir.resolve("config/powercraft-classement.json"));
        assertTrue(board.contains("\"name\": \"Steve\"") && board.contains("\"team\": \"civil\"")
                && board.contains("\"points\": 100"), board);
    }

    /** A hit locks both players' teleports; a non-operator's command and pearl are refused, an operator's not. */
    @Test
    void teleportLockAndTheEnchantingTable() throws Exception {
        // PassivesTest.run keeps powers from being drawn at join, so only the set powers act.
        // Bob's and Alex's fight sets the lock on both. The "tick 1200" wait is 60 seconds at 20
        // ticks a second, after which Bob's /tp still fails only for lacking operator rights, and
        // as a Civil he can use the table.
        String out = PassivesTest.run(dir, "join Bob", "join Alex", "/powercraft set @s force", "/powercraft set Bob force",
                "/powercraft set Alex force", "/powercraft team set @s criminel", "/powercraft team set Bob criminel",
                "as Bob", "/tp 5 64 5", "give ender_pearl", "give enchanting_table", "attack Alex", "/tp 5 64 5",
                "/minecraft:TP 5 64 5", "select 1", "use", "select 2", "useblock 2 63 0", "useblock 2 64 0",
                "as Alex", "/spawn", "as Steve", "attack Bob", "/tp 5 64 5",
                "/powercraft team set Bob civil", "tick 1200", "as Bob", "/tp 5 64 5", "useblock 2 64 0");
        has(out, "chat to Bob: Téléportation impossible : combat récent (60 s).",
                "actionbar to Bob: Téléportation impossible : combat récent (60 s).",
                "chat to Alex: Téléportation impossible : combat récent (60 s).",
                "block set 2 64 0 minecraft:enchanting_table", "chat to Steve: Unknown command: >>tp 5 64 5",
                "actionbar to Bob: Seuls les civils peuvent utiliser la table d'enchantement.");
        // Bob's chat refusal appears twice: once for /tp after the hit and once for the pearl.
        assertEquals(2, count(out, "chat to Bob: Téléportation impossible"));
        assertEquals(2, count(out, "chat to Bob: Unknown command: >>tp 5 64 5"));
        // The table is refused only while Bob is a Criminel; after he turns Civil it works.
        assertEquals(1, count(out, "Seuls les civils"));
    }

    /** The tier tables: thresholds and rewards, the Civil read with the Héros table. */
    @Test
    void gradeTiers() {
        // 50 is the Bandit threshold, so 49 is still Voyou.
        assertEquals("Voyou", GradeTier.of(Team.CRIMINEL, 49).name());
        assertEquals("Bandit", GradeTier.of(Team.CRIMINEL, 50).name());
        assertEquals(50, GradeTier.of(Team.HEROS, 5000).killReward());
        // The Civil is read with the Héros table, whose lowest tier is Débutant.
        assertEquals("Débutant", GradeTier.of(Team.CIVIL, 0).name());
        // A score of 999 falls in the fourth Héros tier, index 3.
        assertEquals(3, GradeTier.tierIndex(Team.HEROS, 999));
    }
}
