/*
 * Tests powers in block, item, combat and movement situations by handing PassivesTest.run a script
 * of steps, one string each, and checking the text it returns. Assertions use the count, has and
 * lines helpers of PassivesTest, and compare indexOf positions where the order of two events
 * matters. Each run gets its own temporary directory, so scripts share no state.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.count;
import static me.renlario.powercraft.PassivesTest.has;
import static me.renlario.powercraft.PassivesTest.lines;
import static me.renlario.powercraft.PassivesTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Block and item events and the common mixins, through the start (Taupe doubles at 100 % at level 1 here). */
class WorldEventsTest {
    /**
     * JUnit injects a new temporary directory for each test method, since the field belongs to a
     * per-test instance.
     */
    @TempDir
    Path dir;

    @Test
    void herboristeBonemealsOnASneakingClickAndItsLevel3GrassPoisonsOthers() throws Exception {
        // Alex stands at 10.5 64 10.5, right above the block at 10 63 10 that is clicked once
        // Herboriste reaches level 3.
        String out = run(dir, "join Alex", "as Alex", "tp 10.5 64 10.5", "as Steve", "/powercraft set @s herboriste",
                "select 3", "useblock 0 63 0", "sneak", "useblock 0 63 0", "useblock 0 63 0",
                "/powercraft set @s lvl 3", "tick 20", "useblock 10 63 10", "tick 2", "status Alex");
        // Exactly one of the clicks on 0 63 0 is expected to fall inside the cooldown.
        assertEquals(1, count(out, "Herboriste encore en recharge : 1s."), out);
        has(out, "block set 3 64 0 minecraft:short_grass", "block set 10 64 10 minecraft:tall_grass",
                "status Alex: effects poison 0 (");
        // Grass must appear at 3 64 0 but nothing may be set at 4 64 0, which bounds how far the
        // level-1 bonemeal reaches along x.
        assertFalse(out.contains("block set 4 64 0 "), out);
    }

    @Test
    void taupeDoublesOresAndMineurLevel3MinesA2x2Square() throws Exception {
        String out = run(dir, "/powercraft set @s taupe", "give iron_ore", "give stone 8", "select 1",
                "useblock 0 63 2", "break 0 64 2", "select 2", "useblock 1 63 2", "break 1 64 2",
                "/powercraft set @s mineur", "/powercraft set @s lvl 2", "useblock 0 63 2", "useblock 1 63 2",
                "useblock 0 64 2", "useblock 1 64 2", "break 0 64 2", "/powercraft set @s lvl 3", "useblock 0 63 2", "break 0 64 2",
                "face 0.5 63 0.5", "break 0 63 0");
        // Only the ore triggers the message; the stone broken under Taupe must not.
        assertEquals(1, count(out, "Filon généreux : minerai doublé !"), out);
        // The doubled ore shows as two separate single iron ore lines.
        assertEquals(2, count(out, ": 1 minecraft:iron_ore"), out);
        // The block at 1 65 2 turns to air only through the level-3 square, never at level 2,
        // hence the single count placed after the level-3 message.
        assertEquals(1, count(out, "block set 1 65 2 minecraft:air"), out);
        assertTrue(out.indexOf("block set 1 65 2 minecraft:air") > out.indexOf("niveau 3 par un admin"), out);
        // Six stones: the one broken under Taupe, the single block at Mineur level 2, and the four
        // of the level-3 square.
        assertEquals(6, count(out, ": 1 minecraft:stone"), out);
        // Broken from above, the square spreads on the floor.
        assertEquals(1, count(out, "block set 1 63 1 minecraft:air"), out);
    }

    @Test
    void roiPiglinTurnsEachUsedGoldIngotIntoAPoint() throws Exception {
        String out = run(dir, "give gold_ingot 3", "select 1", "use", "/powercraft set @s roi_piglin", "use", "use",
                "status");
        // Three ingots are given, but only the two uses after Roi Piglin is set convert. That
        // leaves a total of 2 points and one ingot in slot 1.
        assertEquals(2, count(out, "Lingot d'or converti : +1 point(s) de grade"), out);
        has(out, "(total : 2).", "inventory 0: 1 minecraft:written_book \"Guide PowerCraft\", 1: 1 minecraft:gold_ingot");
    }

    @Test
    void markedFireballsBreakNoBlocksAndIgniteTheirDirectHit() throws Exception {
        // A ghast form's fireball (Changeforme) is marked as Pyromane's own is.
        String out = run(dir, "/powercraft set @s changeforme", "spawn ghast 0.5 64 -6.5", "face ghast#2", "key power",
                "spawn zombie 0.5 64 4.5", "face zombie#3", "key chronos", "tick 5", "status zombie#3");
        assertEquals(1, count(out, "explosion at "), out);
        // The fireball must hit the zombie for 6.0 and be credited to Steve.
        has(out, "hurt zombie#3 6.0 fireball by Steve");
        assertTrue(lines(out, "status zombie#3: health").get(0).contains("on fire"), out);
        // Neither a broken-block line nor any block turned to air may appear.
        assertFalse(out.contains("blocks broken") || out.contains("minecraft:air in"), out);
    }

    @Test
    void sprintNeedsFoodEvenForAPlayerThatMayFly() throws Exception {
        String out = run(dir, "join Alex", "/powercraft team set Alex criminel", "/powercraft team set Steve heros",
                "/powercraft set Alex malediction", "/powercraft set @s dragon", "tick 20", "sprint", "as Alex",
                "attack Steve", "attack Steve", "attack Steve", "attack Steve", "attack Steve", "attack Steve",
                "as Steve", "status", "as Alex", "attack Steve", "as Steve", "status");
        List<String> health = lines(out, "status Steve: health");
        List<String> at = lines(out, "status Steve: at ");
        // After six hits food is 8 and Steve still sprints. The seventh brings it to 6, where
        // vanilla allows no sprint, and sprinting must stop even though the second abilities line
        // still shows mayfly=true.
        assertTrue(health.get(0).contains("food 8,") && at.get(0).endsWith(", sprinting"), out);
        assertTrue(health.get(1).contains("food 6,") && !at.get(1).contains("sprinting"), out);
        assertTrue(lines(out, "status Steve: abilities").get(1).contains("mayfly=true"), out);
    }

    @Test
    void changeformeTakesItsFormsHitboxAndClimbsWallsAsASpider() throws Exception {
        String out = run(dir, "give stone", "select 1", "useblock 3 63 0", "/powercraft set @s changeforme",
                "move 3 0 0", "status", "spawn zombie 0.5 64 -5.5", "face zombie#2", "key power", "status",
                "key power", "/powercraft set @s lvl 2", "spawn spider 5.5 64 0.5", "face spider#3", "key power",
                "move 3 0 0", "status");
        // One "at" line per status: as Steve himself, then in zombie form, then in spider form at
        // level 2. Each line ends with the hitbox size.
        List<String> at = lines(out, "status Steve: at ");
        assertTrue(at.get(0).endsWith("on ground, size 0.6x1.8"), at.get(0));
        assertTrue(at.get(1).endsWith("on ground, size 0.6x2.0"), at.get(1));
        assertTrue(at.get(2).contains("at 0.5 64.0 0.5") && at.get(2).endsWith("size 1.4x0.9, climbing"), at.get(2));
    }

    @Test
    void cauchemarIsUnseenByMobsAtNight() throws Exception {
        String out = run(dir, "/powercraft set @s cauchemar", "/powercraft set @s lvl 3", "key power",
                "/powercraft set @s mineur", "spawn zombie 6.5 64 0.5", "status zombie#2",
                "/powercraft set @s cauchemar", "spawn zombie -5.5 64 0.5", "status zombie#3", "status");
        // zombie#2, spawned while Steve is Mineur, must target him. zombie#3, spawned after
        // Cauchemar is set again, must not.
        assertTrue(lines(out, "status zombie#2: health").get(0).endsWith("target Steve"), out);
        assertFalse(lines(out, "status zombie#3: health").get(0).contains("target"), out);
        // Steve carries no effect, so being unseen must not come from a potion effect.
        assertTrue(lines(out, "status Steve: effects").get(0).endsWith("effects none"), out);
    }

    @Test
    void fractureRefusesBlockUseInsideAndTeleportsIntoItFromOutside() throws Exception {
        String out = run(dir, "join Alex", "as Alex", "tp 0.5 64 5.5", "as Steve", "/powercraft set @s fracture",
                "/powercraft team set Alex criminel", "/powercraft team set Steve heros", "face Alex", "key power", "give stone 2", "select 1", "useblock -3 0 0", "/powercraft set @s chronos",
                "/powercraft set @s lvl 3", "tick 200", "leave Alex", "tick 3500", "key chronos", "status");
        has(out, "Tu reviens de la dimension de Fracture.",
                "Impossible de se téléporter dans la dimension de Fracture.", "in minecraft:overworld, rot");
        // The stone use at -3 0 0 comes while Steve is inside, so no block may appear above it.
        assertFalse(out.contains("block set -3 1 0"), out);
        // The move from powercraft:fracture back to the overworld must happen once; the later
        // chronos key must not cause a second.
        assertEquals(1, count(out, "dimension Steve powercraft:fracture -> minecraft:overworld"), out);
    }
}
