package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

/** Fracture (G), Morph (J), Chaos (H), Triton's held G, and the suppression rule. */
class KeyPowers2Test {
    @TempDir
    Path dir;

    @Test
    void fractureTakesAnEnemyAwayUntilOneOfThemDies() throws Exception {
        String out = Start.run(List.of("/powercraft set @s fracture", "/powercraft set @s lvl 3", "key power",
                "join Alex", "as Alex", "tp 0.5 64 6.5", "as Steve", "face Alex", "/powercraft team set Steve heros",
                "/powercraft team set Alex heros", "key power", "/powercraft team set Alex criminel", "key power",
                "key power", "as Alex", "/powercraft power", "hurt 100", "as Steve"), dir);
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
        String out = Start.run(List.of("/powercraft set @s morph", "join Alex", "join Bob", "/powercraft set Alex force",
                "/powercraft clear Bob", "as Alex", "tp 0.5 64 6.5", "as Bob", "tp 6.5 64 0.5", "as Steve",
                "face Alex", "key chronos", "/powercraft set @s lvl 2", "face 10 64 -20", "key chronos", "face Bob",
                "key chronos", "face Alex", "key chronos", "key chronos", "tick 500", "/powercraft power",
                "/powercraft set @s lvl 3", "key chronos", "/powercraft set Bob mineur",
                "/powercraft cooldown clear @s morph", "face Bob", "key chronos", "status", "tick 600",
                "/powercraft power", "key chaos",
                "/powercraft set @s chaos", "key chaos", "/powercraft power", "status", "key chaos"), dir);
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
        String out = Start.run(List.of("/powercraft set @s triton", "join Alex", "as Alex", "tp 0.5 64 15.5", "as Steve",
                "face Alex", "hold power", "release power", "/powercraft set @s lvl 3", "face 10 64 -20",
                "hold power", "release power", "face Alex", "hold power", "tick 3", "status Alex", "release power",
                "hold power", "tick 3", "release power"), dir);
        assertTrue(out.contains("status Alex: at 0.5 64.0 15.5 in minecraft:overworld, rot 0.0 0.0, motion 0.00 0.00 -1.10"), out);
        // Level 1 and no target: no pull and no cooldown; the release ends the pull and starts it.
        // Held 4 ticks in the cooldown: the client sends only the change, so one refusal.
        assertEquals(1, count(out, "Aspiration encore en recharge : 2min 0s."), out);
        assertTrue(out.indexOf("status Alex") < out.indexOf("Aspiration"), out);
    }

    /** Alex's Corrosion suppresses Steve: his G is refused, his J stays silent; both work again once it ends. */
    @Test
    void suppressedPlayersKeysAreRefused() throws Exception {
        String out = Start.run(List.of("/powercraft set @s chronos", "/powercraft set @s lvl 3", "join Alex",
                "/powercraft set Alex corrosion", "as Alex", "key power", "as Steve", "key power", "key chronos",
                "tick 300", "key chronos", "key power"), dir);
        assertEquals(1, count(out, "actionbar to Steve: Tes pouvoirs sont désactivés pour le moment."), out);
        assertEquals(1, count(out, "Pas assez de recul dans le temps pour l'instant."), out);
        assertTrue(out.contains("actionbar to Steve: Le temps se fige autour de toi !"), out);
    }
}
