/*
 * Runs scripts that mix commands with simulated client input (key presses, jumps, mouse clicks,
 * the f1 toggle), rendered frames and tick advances, then checks the printed output. frames splits
 * that output on each frame marker so one rendered frame can be checked with the lines printed
 * after it. Counts of messages, ice blocks and HUD colours check that each input reaches the
 * server once and that the client draws what the server state says.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

/** The client side (PowercraftClient, ChangeformeClient, the client mixins) run from the start. */
class ClientTest {
    @TempDir
    Path dir;

    /** frames(out)[n]: the n-th frame and what the lines after it printed, up to the next frame. */
    private static String[] frames(String out) {
        // A script with four frame commands gives five pieces: f[0] holds what came before the
        // first frame, and f[1] to f[4] hold one frame each, each with the output of the commands
        // run after it, up to the next frame.
        return out.split("frame: camera");
    }

    @Test
    void eachKeyPressSendsItsPayloadOnce() throws Exception {
        // The first power press freezes time and the second hits the 3min cooldown. The first
        // chronos press reports too little rewind and the second the 1min cooldown. A payload sent
        // twice per press would make each count 2.
        String out = Start.run(List.of("/powercraft set @s chronos", "/powercraft set @s lvl 3",
                "key power", "key power", "key chronos", "key chronos"), dir);
        assertEquals(1, count(out, "Le temps se fige autour de toi !"), out);
        assertEquals(1, count(out, "Chronos encore en recharge : 3min 0s."), out);
        assertEquals(1, count(out, "Pas assez de recul dans le temps"), out);
        assertEquals(1, count(out, "Retour dans le temps encore en recharge : 1min 0s."), out);
    }

    @Test
    void gelDoubleJumpNeedsTwoPressesWithinSevenTicksAsGel() throws Exception {
        // Three double jumps, 15 ticks apart: as Chronos with one tick between presses, as Gel
        // with seven, and as Gel with six after the as Steve line. Only the last pair may lay ice.
        String out = Start.run(List.of(
                "/powercraft set @s chronos", "jump", "tick", "jump", "tick 15",
                "/powercraft set @s gel", "jump", "tick 7", "jump", "tick 15",
                "as Steve", "jump", "tick 6", "jump"), dir);
        // One disc (radius 2: 21 blocks), from the last pair only.
        assertEquals(21, count(out, "minecraft:packed_ice"), out);
        assertTrue(out.indexOf("minecraft:packed_ice") > out.indexOf("acting as Steve"), out);
    }

    @Test
    void dashHudShowsTheChargesLeftWhileShown() throws Exception {
        String out = Start.run(List.of(
                "/powercraft set @s super_vitesse", "/powercraft set @s lvl 3",
                "frame", "key power", "frame", "key power", "frame", "key power", "frame",
                "key power", "f1", "frame", "f1", "tick 100", "frame",
                "/powercraft set @s gel", "frame"), dir);
        String[] f = frames(out);
        String hud = "frame hud powercraft:dash_charges: ";
        // The full charges from the first tick at level 3.
        assertEquals(3, count(f[1], hud + "fill"), f[1]);
        // After one press the slots at x 203, 211 and 219 (each 5 wide, 8 apart) read #FF55FFFF,
        // #FF55FFFF, #55FFFFFF. So #FF55FFFF marks a charge left and #55FFFFFF a spent one; f[3]
        // then has 1 and 2, f[4] 0 and 3.
        assertTrue(f[2].contains(hud + "fill 203 191 208 196 #FF55FFFF\n")
                && f[2].contains(hud + "fill 211 191 216 196 #FF55FFFF\n")
                && f[2].contains(hud + "fill 219 191 224 196 #55FFFFFF\n"), f[2]);
        assertEquals(1, count(f[3], "#FF55FFFF"), f[3]);
        assertEquals(2, count(f[3], "#55FFFFFF"), f[3]);
        assertEquals(3, count(f[4], "#55FFFFFF"), f[4]);
        assertEquals(0, count(f[4], "#FF55FFFF"), f[4]);
        // The empty-charges message comes from the fourth press, which runs after the fourth
        // frame, so it lands in f[4]'s piece.
        assertTrue(f[4].contains("Aucun dash disponible, patience..."), f[4]);
        // f1 hides the HUD in f[5]. After f1 again and 100 ticks, f[6] shows one charge back.
        assertFalse(f[5].contains(hud), f[5]);
        assertEquals(1, count(f[6], "#FF55FFFF"), f[6]);
        assertEquals(2, count(f[6], "#55FFFFFF"), f[6]);
        // The power lost: the server sends -1.
        assertFalse(f[7].contains(hud), f[7]);
    }

    @Test
    void aPlayerInAFormIsDrawnAsItsMobUntilTheFormEnds() throws Exception {
        // The first press faces away from both mobs and only prints the hint, which lands in f[0].
        // Each frame is drawn before the next press, so f[1] still shows Steve as a player, f[2]
        // and f[3] as the zombie, and f[4], after the third press, as a player again.
        String out = Start.run(List.of(
                "/powercraft set @s changeforme", "join Alex",
                "spawn zombie 0.5 64 4.5", "spawn spider 4.5 64 0.5",
                "face 0.5 65 -5", "key power", "frame",
                "face 0.5 65 4.5", "key power", "frame", "tick 3", "frame",
                "key power", "frame",
                "/powercraft cooldown clear @s changeforme",
                "face 4.5 64.5 0.5", "key power", "frame"), dir);
        String[] f = frames(out);
        assertTrue(f[0].contains("Vise un mob pour prendre son apparence."), f[0]);
        assertTrue(f[1].contains("frame entity Steve as minecraft:player (Steve)"), f[1]);
        for (int i = 2; i <= 3; i++) {
            // The zombie form is drawn at Steve's own position 0.50 64.00 0.50, not where the
            // zombie was spawned at 0.5 64 4.5.
            assertTrue(f[i].contains("frame entity Steve as minecraft:zombie (zombie#-1000001) at 0.50 64.00 0.50"), f[i]);
            assertTrue(f[i].contains("frame entity Alex as minecraft:player (Alex)"), f[i]);
        }
        assertTrue(f[4].contains("frame entity Steve as minecraft:player (Steve)"), f[4]);
        // A new form: the zombie dummy is dropped and a spider one built.
        assertTrue(f[5].contains("frame entity Steve as minecraft:spider (spider#-1000001)"), f[5]);
    }

    @Test
    void aHiddenCauchemarIsNotDrawnForOthers() throws Exception {
        String out = Start.run(List.of(
                "join Alex", "join Bob",
                "/powercraft set Alex cauchemar", "/powercraft set Alex lvl 2",
                "/powercraft set Bob cauchemar", "frame",
                "/powercraft set @s cauchemar", "/powercraft set @s lvl 3", "key power", "tick 20", "frame",
                "/powercraft set Alex lvl 1", "tick 20", "frame"), dir);
        String[] f = frames(out);
        // By day all are drawn.
        assertTrue(f[1].contains("frame entity Alex as") && f[1].contains("frame entity Bob as"), f[1]);
        // At night Alex (level 2) is hidden; Bob (level 1) is only invisible; Steve, hidden too, still sees himself.
        assertFalse(f[2].contains("frame entity Alex"), f[2]);
        assertTrue(f[2].contains("frame entity Bob as minecraft:player (Bob) at 0.50 64.00 0.50 yaw 0.0 size 0.60x1.80 invisible"), f[2]);
        assertTrue(f[2].contains("frame entity Steve as minecraft:player (Steve)"), f[2]);
        assertTrue(f[3].contains("frame entity Alex as minecraft:player (Alex)"), f[3]);
    }

    /**
     * Each click is a slot corner plus 8 on each axis, the middle of an 18-pixel slot: 151+8,
     * 179+8 for hotbar slot 1 and 133+8, 215+8 for bag slot 0. At level 3 the two clicks move the
     * hotbar stack into the bag.
     */
    @Test
    void voyageurBagRowIsDrawnAndClickableAtLevelThree() throws Exception {
        // GUI 427x240: the inventory window at 125 37; hotbar slot 1 (never empty here) at 151 179, bag slot 0 at 133 215.
        String out = Start.run(List.of(
                "/powercraft set @s voyageur", "/powercraft set @s lvl 3", "give dirt 5",
                "inventory", "frame", "mouse 159 187", "mouse 141 223",
                "/powercraft set @s lvl 2", "frame", "mouse 159 187", "mouse 141 223"), dir);
        String[] f = frames(out);
        String screen = "frame screen container.crafting: ";
        assertTrue(f[1].contains(screen + "background inventory 125 37 176x166\n"), f[1]);
        // Nine grey fills, one per bag slot: the first spans 133 to 151 and the last 277 to 295, 8
        // steps of 18 pixels further.
        assertEquals(9, count(f[1], "#FF8B8B8B"), f[1]);
        assertTrue(f[1].contains(screen + "fill 133 215 151 233 #FF8B8B8B\n")
                && f[1].contains(screen + "fill 277 215 295 233 #FF8B8B8B\n"), f[1]);
        assertTrue(f[1].contains("menu Steve slot 46: empty -> "), f[1]);
        // Below level 3: no row drawn, and a click there is outside the window (the stack is thrown).
        assertEquals(0, count(f[2], "#FF8B8B8B"), f[2]);
        assertTrue(f[2].contains("drop Steve "), f[2]);
    }
}
