/*
 * Plays out fights between the script's players and mobs through Start.run, switching Steve's
 * power with /powercraft set between hits. It matches the resulting hurt, health, effect, death,
 * status and teleport lines. Mob ids follow spawn order, so scripts name them as name#n. The
 * indexOf comparisons check that one event came after another, and the assertFalse lines check
 * that a hit or target never showed up.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

/** Damage and death events of the powers, run through the start. */
class CombatTest {
    @TempDir
    Path dir;

    /** The bucket lies in slot 0 or 1, after the join's power item or the guide book. */
    static final String WATER = "select 0\nuseblock 0 63 0\nselect 1\nuseblock 0 63 0";

    /** Bob (Criminel, Force) is hit by Steve (Criminel) under one power after another. */
    @Test
    void onHitPassivesOfTheAttacker() throws Exception {
        // Bob is moved to 3 64 3 before Steve's hits. The Triton hit is made once dry and once
        // after WATER has used the bucket, and Malediction is raised to level 2 before its hit.
        String out = Start.run(List.of("join Bob", "/powercraft set Bob force", "/powercraft team set @s criminel",
                "as Bob", "tp 3 64 3", "as Steve", "/powercraft set @s triton", "attack Bob", "give water_bucket", WATER, "attack Bob",
                "/powercraft set @s poulpe", "attack Bob",
                "/powercraft set @s pyromane", "attack Bob", "tick 2",
                "/powercraft set @s malediction", "/powercraft set @s lvl 2", "attack Bob", "status Bob",
                "/powercraft set @s morph", "/powercraft set @s lvl 1", "attack Bob",
                "/powercraft set @s morph", "attack Bob",
                "/powercraft set @s warden", "attack Bob",
                "/powercraft set @s phenix", "attack Bob", "tick 2",
                "/powercraft set @s cameleon", "sneak", "tick 20", "attack Bob", "sneak off",
                "/powercraft set @s vampire", "hurt 6", "attack Bob"), dir);
        has(out, "effect + Bob glowing 0 (200t)", "hurt Bob 1.0 on_fire", "effect + Bob wither 0 (30t)", "food 18",
                "actionbar to Steve: Tu empruntes le pouvoir : Force",
                "Morph encore en recharge : 1min 30s.", "effect + Bob blindness 0 (60t)",
                "effect + Steve invisibility", "effect - Steve invisibility", "health Steve 14.0 -> 14.3");
        // Triton: dry, one hit; in water the hit is taken twice.
        has(out, "hurt Bob 1.0 player_attack by Steve: 20.0 -> 19.0\n", "health Bob 18.0 -> 17.0");
        // indexOf finds the first Pyromane text, which is the chat line of the switch, so the fire
        // damage is shown to come after that switch.
        assertTrue(out.indexOf("on_fire") > out.indexOf("Pyromane"));
    }

    /** A lethal hit: Vampire's lifesteal (ALLOW_DEATH). */
    @Test
    void lethalHitOfVampire() throws Exception {
        // Steve drops to 10 health and Bob to 1, so Steve's single hit is lethal; the lifesteal
        // then shows as 10.0 -> 10.8.
        String out = Start.run(List.of("join Bob", "/powercraft set Bob force", "/powercraft team set @s criminel",
                "/powercraft set @s vampire", "/powercraft set @s lvl 3", "hurt 10", "as Bob", "hurt 19", "as Steve",
                "attack Bob"), dir);
        has(out, "death Bob (player_attack by Steve)", "health Steve 10.0 -> 10.8");
    }

    @Test
    void defencesAgainstWorldAndMobDamage() throws Exception {
        List<String> lines = new ArrayList<>(List.of("/powercraft set @s epine", "/powercraft set @s lvl 3",
                "spawn iron_golem 3 64 0.5", "spawn husk 3 64 0.5", "spawn skeleton 3 64 0.5", "spawn enderman 3 64 3"));
        // Sixteen 0.5 hits from iron_golem#2 under Epine level 3; from these only the thorns line
        // is checked.
        lines.addAll(Collections.nCopies(16, "hurt 0.5 mob_attack iron_golem#2"));
        // The three 5-point falls come under Pegase, under Gel right after its ice disc, and under
        // Roi de l'End level 3. hurt Steve 5.0 fall must appear for none of them. The 50-point
        // void damage under Roi de l'End must give the teleport to the End and no
        // fell_out_of_world line.
        lines.addAll(List.of("/powercraft set @s fossoyeur", "hurt 4 mob_attack skeleton#4", "hurt 2 mob_attack husk#3",
                "/powercraft set @s lapin", "/powercraft set @s lvl 3", "hurt 6 fall",
                "/powercraft set @s pegase", "hurt 5 fall",
                "/powercraft set @s gel", "jump", "tick", "jump", "tick 14", "hurt 5 fall", "tp 10 64 10", "hurt 2 fall",
                "/powercraft set @s roi_end", "/powercraft set @s lvl 3", "hurt 5 mob_attack enderman#5",
                "hurt 5 fall", "hurt 4 arrow", "hurt 50 void",
                "/powercraft set @s phenix", "/powercraft set @s lvl 1", "hurt 50", "hurt 50"));
        String out = Start.run(lines, dir);
        has(out, "thorns by Steve", "hurt Steve 2.0 mob_attack by husk#3", "health Steve 4.0 -> 5.4",
                "block set 0 64 0 minecraft:packed_ice", "hurt Steve 2.0 fall",
                "teleport Steve to 100.5 49.0 0.5 in minecraft:the_end",
                "actionbar to Steve: Les endermans te ramènent sur une île de l'End !",
                "chat to Steve: Le Phénix te ramène à la vie !", "effect + Steve regeneration 1 (900t)",
                "advancement done Steve powercraft:pouvoirs/survie_phenix", "death Steve (generic)");
        for (String no : List.of("by skeleton", "by enderman", "hurt Steve 5.0 fall", "arrow", "fell_out_of_world")) {
            assertFalse(out.contains(no), no);
        }
        // The second death falls within the resurrection cooldown.
        assertTrue(out.indexOf("death Steve") > out.indexOf("Le Phénix"));
    }

    /** Endermen and piglins leave their king alone and turn on who fights him; zombies spare a Fossoyeur. */
    @Test
    void mobsStandDownAndRally() throws Exception {
        String out = Start.run(List.of("join Bob", "/powercraft set Bob roi_end", "/powercraft set @s force",
                "/powercraft team set @s criminel", "/powercraft team set Bob criminel",
                "spawn enderman 3 64 0.5", "spawn piglin 3 64 0.5", "spawn zombie 3 64 0.5", "spawn husk 3 64 0.5",
                "attack Bob", "status enderman#3", "status piglin#4",
                "/powercraft set @s roi_end", "status enderman#3", "as Bob", "/powercraft set Bob force", "as Steve",
                "/powercraft set @s roi_piglin", "status piglin#4", "hurt 3 mob_attack piglin#4",
                "as Bob", "attack Steve", "as Steve", "status piglin#4",
                "/powercraft set @s fossoyeur", "status zombie#5", "status husk#6"), dir);
        // The enderman turns on Steve after his hit on Bob, the Roi de l'End. The husk status
        // comes from the script's last line, so a husk still targets Steve as Fossoyeur, unlike
        // the zombie.
        has(out, "status enderman#3: health 40.0/40.0, alive, at 3.0 64.0 0.5 in minecraft:overworld, motion 0.00 0.00 0.00, target Steve",
                "piglin#4: health 16.0/16.0, alive, at 3.0 64.0 0.5 in minecraft:overworld, motion 0.00 0.00 0.00, target Bob",
                "husk#6: health 20.0/20.0, alive, at 3.0 64.0 0.5 in minecraft:overworld, motion 0.00 0.00 0.00, target Steve");
        // The hurt 3 from piglin#4, issued while Steve is Roi Piglin, must leave no damage line.
        assertFalse(out.contains("by piglin"));
        // Only statuses after Steve becomes Roi de l'end are searched; from then on the enderman
        // must have no target.
        String after = out.substring(out.indexOf("chat to Steve: Ta puissance est maintenant : Roi de l'end"));
        assertFalse(after.contains("enderman#3: health 40.0/40.0, alive, at 3.0 64.0 0.5 in minecraft:overworld, motion 0.00 0.00 0.00, target"));
        assertFalse(out.contains("zombie#5: health 20.0/20.0, alive, at 3.0 64.0 0.5 in minecraft:overworld, motion 0.00 0.00 0.00, target"));
    }

    /** Kills of enemies raise the attack bonus; a Civil victim does not count; a team change resets it. */
    @Test
    void absorptionCountsEnemyKillsAndTheDragonDropsScales() throws Exception {
        // Bob's first death comes while he is Civil and is not counted. After the switch to
        // criminel, the second death, at 1 health, counts as 1 kill. The third time Bob has 2
        // health and takes 1.0 + 0.5 = 1.5, leaving 0.5, so no second kill follows.
        List<String> lines = new ArrayList<>(List.of("join Bob", "/powercraft set Bob force", "/powercraft set @s absorption",
                "/powercraft team set @s heros", "as Bob", "hurt 19", "as Steve", "attack Bob",
                "/powercraft team set Bob criminel", "as Bob", "respawn", "hurt 19", "as Steve", "attack Bob",
                "as Bob", "respawn", "hurt 18", "as Steve", "attack Bob", "status",
                "/powercraft team set @s civil", "status", "spawn ender_dragon 3 64 0.5"));
        // Two hundred hits, enough for the death of the ender dragon, whose drop of 3
        // ecaille_de_dragon is then checked.
        lines.addAll(Collections.nCopies(200, "attack ender_dragon#6"));
        String out = Start.run(lines, dir);
        has(out, "actionbar to Steve: Absorption : 1 kill, +0.5 dégâts", "hurt Bob 1.5 player_attack by Steve: 2.0 -> 0.5",
                "+0.50 powercraft:absorption", "death ender_dragon#6 (player_attack by Steve)",
                ": 3 powercraft:ecaille_de_dragon");
        assertFalse(out.contains("Absorption : 2"));
        // The last modifiers-none status, after the switch to civil, follows the absorption
        // modifier: the team change has removed the bonus.
        assertTrue(out.lastIndexOf("status Steve: modifiers none") > out.indexOf("powercraft:absorption"));
    }

    /** Golems summoned by a Villageois turn on the owner's attacker, never on the owner, and leave when their time is up. */
    @Test
    void summonsFightForTheirOwnerThenLeave() throws Exception {
        // Bob's hit on Steve makes the summoned iron_golem#3 target Bob. Steve's own hit on the
        // golem must not turn it on him, and 1200 ticks later it is removed.
        String out = Start.run(List.of("join Bob", "/powercraft set Bob force", "/powercraft team set Bob criminel",
                "/powercraft set @s villageois", "key power", "as Bob", "attack Steve", "as Steve", "attack iron_golem#3",
                "status iron_golem#3", "tick 1200"), dir);
        has(out, "hurt iron_golem#3 1.0 player_attack by Steve", "motion 0.00 0.00 0.00, target Bob", "remove iron_golem#3");
        assertFalse(out.contains("target Steve"), out);
    }
}
