/*
 * Tests the passive powers by running whole text scripts through host.Start and reading the
 * printed transcript. run writes a config before each start that turns off the power draw on first
 * join and sets the Taupe ore-doubling chance to 100, so powers come only from /powercraft set and
 * results do not depend on chance. has, count and lines are the shared checks that the other test
 * classes import statically. Tests read repeated "status" output by position, so the n-th matching
 * line belongs to the n-th status command in the script.
 */
package me.renlario.powercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

/** Passive powers on the server tick, through the start (no power drawn at join). */
class PassivesTest {
    @TempDir
    Path dir;

    /**
     * Overwrites any powercraft.json in dir, so a test that needs other config values has to write
     * its file after calling this, or avoid this helper.
     */
    static String run(Path dir, String... lines) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A chance of 100 makes ore doubling happen every time, so transcripts are repeatable.
        Files.writeString(dir.resolve("config/powercraft.json"),
                "{\"assignPowerOnFirstJoin\": false, \"taupeOreDoubleChancePercent\": 100}");
        return Start.run(List.of(lines), dir);
    }

    static void has(String out, String... parts) {
        // The failure message carries the missing part and the whole transcript for diagnosis.
        for (String p : parts) assertTrue(out.contains(p), p + "\n" + out);
    }

    static int count(String out, String part) {
        // Quoting makes the part literal even when it holds regex characters. The -1 limit keeps
        // trailing empty pieces, so a match at the very end still counts: "a,b,a" split on "a"
        // gives ["", ",b,", ""], length 3, which is 2 matches.
        return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The printed lines holding {@code part}, in order. */
    static List<String> lines(String out, String part) {
        // Splits on "\n" only, so each element is one printed line and order is kept.
        return Arrays.stream(out.split("\n")).filter(l -> l.contains(part)).toList();
    }

    @Test
    void effectPowersKeepTheirEffectByLevelAndLoseItSuppressedOrRemoved() throws Exception {
        // Force is checked at levels 1, 2 and 3. Switching to Taupe must remove Force's effects
        // and add night vision. Alex as Dragon gains flight and effects, until Steve's Corrosion
        // power, fired with "key power", strips them.
        String out = run(dir, "/powercraft set @s force", "tick 20", "status", "/powercraft set @s lvl 2", "tick 20",
                "status", "/powercraft set @s lvl 3", "tick 20", "status", "/powercraft set @s taupe", "tick 20",
                "join Alex", "/powercraft set Alex dragon", "tick 20", "status Alex",
                "/powercraft set @s corrosion", "key power", "tick 20", "status Alex");
        List<String> effects = lines(out, "status Steve: effects");
        // The amplifier follows the level: strength 0 at level 1, strength 1 at level 2, and
        // resistance 1 added at level 3. The duration may be any tick count.
        assertTrue(effects.get(0).matches(".*effects strength 0 \\(\\d+t\\)"), effects.get(0));
        assertTrue(effects.get(1).matches(".*effects strength 1 \\(\\d+t\\)"), effects.get(1));
        assertTrue(effects.get(2).matches(".*effects strength 1 \\(\\d+t\\), resistance 1 \\(\\d+t\\)"), effects.get(2));
        has(out, "effect - Steve strength", "effect - Steve resistance", "effect + Steve night_vision 0 (300t)",
                "status Alex: abilities mayfly=true", "effect - Alex regeneration", "status Alex: effects none",
                "status Alex: abilities mayfly=false");
        // The first Alex status is taken while Dragon is active, before Corrosion.
        assertTrue(lines(out, "status Alex: effects").get(0).contains("strength 0 (")
                && lines(out, "status Alex: effects").get(0).contains("resistance 1 ("), out);
    }

    @Test
    void cameleonIsInvisibleSneakingStillAndSneaksFasterFromLevel2() throws Exception {
        // The final status comes after Ventriloque's power was used and Cameleon was set again
        // while standing, which produces the third effects line.
        String out = run(dir, "/powercraft set @s cameleon", "sneak", "tick 20", "status", "/powercraft set @s lvl 2",
                "tick 20", "status", "sneak off", "tick 20",
                "/powercraft set @s ventriloque", "key power", "/powercraft set @s cameleon", "tick 20", "status");
        has(out, "effect + Steve invisibility 0 (60t)", "effect - Steve invisibility");
        List<String> mods = lines(out, "status Steve: modifiers");
        // The first status is at level 1 and shows no modifier; the swift-sneak modifier is added
        // at level 2 only.
        assertTrue(mods.get(0).endsWith("modifiers none"), mods.get(0));
        assertTrue(mods.get(1).endsWith("sneaking_speed +0.30 powercraft:cameleon_swift_sneak"), mods.get(1));
        // Standing, it takes off only its own invisibility: the Ventriloque's longer one stays.
        assertTrue(lines(out, "status Steve: effects").get(2).contains("invisibility 0 ("), out);
    }

    @Test
    void cauchemarHidesFromLevel2AtNight() throws Exception {
        // Level 3 with the power key pressed gives hiding; dropping back to level 1 must clear the
        // attachment on the next ticks.
        String out = run(dir, "/powercraft set @s cauchemar", "/powercraft set @s lvl 3", "key power", "tick 20",
                "status", "/powercraft set @s lvl 1", "tick 20", "status");
        has(out, "effect + Steve invisibility 0 (60t)");
        List<String> att = lines(out, "status Steve: attachments");
        assertTrue(att.get(0).contains("cauchemar_hidden=true"), att.get(0));
        assertFalse(att.get(1).contains("cauchemar_hidden"), att.get(1));
    }

    @Test
    void arachnideClimbsInWebsAndGetsWebBuffsFromLevel2() throws Exception {
        // The web placed at 0 64 0 is the block the jump happens in. The buffs are checked only
        // after the admin sets level 2.
        String out = run(dir, "/powercraft set @s arachnide", "give cobweb 2", "select 1", "useblock 0 63 0",
                "useblock 0 64 0", "tick 20", "jump", "status", "tick 15", "/powercraft set @s lvl 2", "tick 2");
        has(out, "motion 0.00 0.20 0.00", "effect + Steve speed 1 (40t)", "effect + Steve resistance 1 (40t)");
        // The speed buff has to appear after the level-2 message, so level 1 never gives it.
        assertTrue(out.indexOf("effect + Steve speed") > out.indexOf("niveau 2 par un admin"), out);
    }

    @Test
    void gloutonKeepsFoodFullFromLevel2HealsAtLevel3AndHandsOutSteaks() throws Exception {
        // Seven hits from Alex, as Malédiction, leave Steve at 13 health and 6 food, which gives
        // the levels something to restore. Level 2 then fills food, level 3 heals one point per
        // step, and the long run at level 1 reaches the steak hand-out.
        String out = run(dir, "join Alex", "/powercraft team set Alex criminel", "/powercraft team set Steve heros",
                "/powercraft set Alex malediction", "/powercraft set @s glouton", "as Alex", "attack Steve",
                "attack Steve", "attack Steve", "attack Steve", "attack Steve", "attack Steve", "attack Steve",
                "as Steve", "tick 20", "status", "/powercraft set @s lvl 2", "tick 20", "status",
                "/powercraft set @s lvl 3", "tick 60", "/powercraft set @s lvl 1", "tick 6020");
        List<String> health = lines(out, "status Steve: health");
        // The first status is at level 1, so food is still 6 there; the second, at level 2, must
        // read 20.
        assertTrue(health.get(0).contains("13.0/20.0, food 6,"), health.get(0));
        assertTrue(health.get(1).contains("food 20,"), health.get(1));
        has(out, "health Steve 13.0 -> 14.0", "health Steve 14.0 -> 15.0", "give Steve 2 minecraft:cooked_beef");
    }

    @Test
    void supportWardenAndVillageoisKeepTheirHeartsAndEffects() throws Exception {
        String out = run(dir, "/powercraft set @s support", "tick 20", "status", "/powercraft set @s lvl 3", "tick 20",
                "status", "/powercraft set @s villageois", "tick 20", "/powercraft set @s warden",
                "/powercraft set @s lvl 2", "tick 20", "status");
        List<String> health = lines(out, "status Steve: health");
        // Maximum health reads 22 for Support at level 1, 26 for Support at level 3, and 50 for
        // Warden at level 2.
        assertTrue(health.get(0).contains("/22.0") && health.get(1).contains("/26.0")
                && health.get(2).contains("/50.0"), out);
        // Support at level 1 gives hearts only, no effects.
        assertTrue(lines(out, "status Steve: effects").get(0).endsWith("none"), out);
        has(out, "effect + Steve regeneration 1 (60t)", "effect - Steve regeneration",
                "effect + Steve hero_of_the_village 0 (60t)", "effect - Steve hero_of_the_village");
    }

    @Test
    void tonnerreStrikesNearbyEntitiesButNotInvisiblePlayers() throws Exception {
        // Alex stands invisible and sneaking 3 blocks away, closer than the zombie at 4 blocks.
        // The zombie at 9 blocks is farther still. Exactly one bolt must fall, on the near zombie.
        String out = run(dir, "join Alex", "/powercraft set Alex cameleon", "as Alex", "tp 3.5 64 0.5", "sneak",
                "tick 20", "as Steve", "/powercraft set @s tonnerre", "spawn zombie 0.5 64 4.5",
                "spawn zombie 0.5 64 9.5", "tick 20");
        assertEquals(1, count(out, "spawn lightning_bolt#"), out);
        has(out, "lightning_bolt#5 at 0.5 64.0 4.5", "hurt zombie#3 5.0 lightning_bolt");
    }

    @Test
    void tritonPhenixAndRoiPiglinKeepTheirEffects() throws Exception {
        // Triton is checked in water and then out of it, where dolphins_grace is taken off. Phenix
        // at level 2 has health raised after Alex's hits. Roi Piglin's strength is checked at
        // levels 1 and 3.
        String out = run(dir, "/powercraft set @s triton", "give water_bucket", "select 1", "useblock 0 63 0",
                "tick 20", "tp 5.5 64 0.5", "tick 60", "join Alex", "/powercraft team set Alex criminel",
                "/powercraft team set Steve heros", "/powercraft set Alex pyromane", "/powercraft set @s phenix",
                "/powercraft set @s lvl 2", "as Alex", "attack Steve", "attack Steve", "attack Steve", "as Steve",
                "tick 80", "/powercraft set @s roi_piglin", "tick 20", "status", "/powercraft set @s lvl 3", "tick 20",
                "status");
        has(out, "effect + Steve water_breathing 0 (400t)", "effect + Steve dolphins_grace 0 (60t)",
                "effect - Steve dolphins_grace", "effect + Steve fire_resistance 0 (60t)", "health Steve 17.0 -> 18.0",
                "health Steve 18.0 -> 19.0");
        List<String> effects = lines(out, "status Steve: effects");
        assertTrue(effects.get(0).matches(".*effects strength 1 \\(\\d+t\\)"), effects.get(0));
        // At level 3 strength rises to amplifier 2 and fire resistance is added.
        assertTrue(effects.get(1).matches(".*strength 2 \\(\\d+t\\), fire_resistance 0.*"), effects.get(1));
    }

    @Test
    void lapinBoostsJumpsFromLevel2() throws Exception {
        String out = run(dir, "/powercraft set @s lapin", "jump", "status", "tick 12", "/powercraft set @s lvl 2",
                "tick 20", "jump", "status");
        List<String> at = lines(out, "status Steve: at ");
        // A plain jump gives 0.42 upward at level 1; level 2 raises it to 0.62.
        assertTrue(at.get(0).contains("motion 0.00 0.42 0.00") && at.get(1).contains("motion 0.00 0.62 0.00"), out);
    }

    @Test
    void gelFreezesEnemiesAndItsPlatformGoesWhenLeftOrOnSneak() throws Exception {
        String out = run(dir, "/powercraft set @s gel", "jump", "tick 10", "jump", "tick 15", "jump", "tick", "jump",
                "tick 5", "tp 10.5 64 0.5", "tick 35", "tp 0.5 64 0.5", "tick 15", "jump", "tick", "jump", "tick 3",
                "sneak", "sneak off", "spawn zombie 2.5 64 0.5", "tick 400");
        // Each ice block placed under the jumps must later be set back to air: 42 of each.
        assertEquals(42, count(out, "minecraft:packed_ice in"), out);
        // Only lines holding " 64 " are searched, which keeps the air count to the platform's
        // layer.
        assertEquals(42, lines(out, " 64 ").stream().filter(l -> l.matches(".*block set -?\\d+ 64 -?\\d+ minecraft:air.*")).count(), out);
        has(out, "effect + zombie#2 slowness 0 (15t)", "freeze by Steve", "death zombie#2 (freeze by Steve)");
    }

    @Test
    void changeformeMovementFormEffectsNoBuildingAndRevertOnDeath() throws Exception {
        // A stone block at 3 64 0 is the target of the later break attempt. The first key press
        // with nothing aimed gives the hint; the next two copy a ghast and then a cod. Dying
        // reverts the form.
        String out = run(dir, "give stone 2", "select 1", "useblock 3 63 0", "/powercraft set @s changeforme",
                "key power", "spawn ghast 0.5 64 6.5", "face ghast#2", "key power", "tick 20", "status", "key power",
                "key power", "/powercraft set @s lvl 2", "spawn cod 0.5 64 -5.5", "face cod#3", "key power", "jump",
                "status", "tick 20", "useblock 1 63 1", "break 3 64 0", "hurt 100", "respawn", "status");
        has(out, "Vise un mob pour prendre son apparence.", "Tu reprends ta forme normale.",
                "Changeforme encore en recharge : ", "effect + Steve fire_resistance 0 (60t)",
                "effect + Steve water_breathing 0 (60t)", "Impossible de casser des blocs sous une autre forme.");
        // Building is refused while transformed, so no block is placed at 1 64 1.
        assertFalse(out.contains("block set 1 64 1"), out);
        assertTrue(lines(out, "status Steve: abilities").get(0).contains("mayfly=true flying=true"), out);
        List<String> at = lines(out, "status Steve: at ");
        // The ghast form is 4.0x4.0; the cod form sits at y 64.0 on the ground at 0.5x0.3; after
        // death the size is back to 0.6x1.8.
        assertTrue(at.get(0).endsWith("size 4.0x4.0") && at.get(1).contains("64.0 0.5 in")
                && at.get(1).endsWith("on ground, size 0.5x0.3") && at.get(2).endsWith("size 0.6x1.8"), out);
        // The second modifiers line, taken in cod form, carries the jump penalty that stops
        // walking.
        assertTrue(lines(out, "status Steve: modifiers").get(1).contains("jump_strength -1.00 powercraft:changeforme_no_walk"), out);
        // The third attachments line, taken after respawn, keeps the cooldown but no longer holds
        // the form.
        String after = lines(out, "status Steve: attachments").get(2);
        assertTrue(after.contains("changeforme_cooldown=") && !after.contains("changeforme_form"), after);
    }
}
