/*
 * Drives scripted sessions through CommandsTest.run and checks the printed log, both with
 * PassivesTest.has and with regular expressions via matches. Each test sends one long list of
 * commands and then inspects the whole output, so the order of the expected lines mirrors the
 * order of the steps that produce them. Beyond plain lines, the checks pin tick boundaries,
 * occurrence counts and a span of the log.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.has;
import static me.renlario.powercraft.CommandsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dedicated power items, the consumables, the guide book and the creative tab. */
class ItemsTest {
    /**
     * JUnit injects a fresh temporary directory into this field and passes it to each run, so
     * every session starts from its own files.
     */
    @TempDir
    Path dir;

    /**
     * Fails with the regex and the full output as the message, so the log in which the expected
     * pattern is missing can be read directly.
     */
    static void matches(String out, String regex) {
        // find() accepts a match anywhere in the output; the pattern need not cover the whole
        // text.
        assertTrue(Pattern.compile(regex).matcher(out).find(), regex + "\n" + out);
    }

    /**
     * The grenade is used first without the Explosion power, so the refusal message comes before
     * any swap of the power item.
     */
    @Test
    void radarAndGrenadeFollowThePowerAndKeepTheirCooldown() throws Exception {
        // The level-up grid is opened and emptied, then closed before the grenade is thrown, which
        // lets the assertions below check both the close and the drop.
        String out = run(dir, false,
                "give grenade", "select 1", "use",
                "/powercraft set @s eclaireur", "use", "spawn zombie 0.5 64 6",
                "face zombie#2", "use", "use zombie#2", "use zombie#2",
                "/powercraft set @s explosion", "face 0.5 64 10", "use", "tick 30",
                "/powercraft levelup", "click 55", "click 3", "tick", "status", "close",
                "click 37 throw",
                "hurt 100", "respawn", "tick 20", "use");
        // The 17s countdown is read after "hurt 100", "respawn" and 20 ticks, so the cooldown has
        // to survive the player's death.
        has(out, "actionbar to Steve: Tu n'as pas la puissance nécessaire.",
                "take Steve 1 powercraft:grenade", "give Steve 1 powercraft:detecteur",
                "actionbar to Steve: Aucune cible en vue.",
                "effect + zombie#2 glowing 0 (400t)", "actionbar to Steve: Cible repérée !",
                "actionbar to Steve: Radar encore en recharge : 20s.",
                "take Steve 1 powercraft:detecteur",
                "explosion at 0.5 64.1 8.7 power 4.0 in minecraft:overworld by tnt#3",
                // back from the level-up grid into the inventory
                "menu Steve slot 3: empty -> 1 powercraft:grenade",
                "inventory 0: 1 minecraft:written_book \"Guide PowerCraft\", 1: 1 powercraft:grenade\n",
                // the cooldown outlives the death
                "actionbar to Steve: Encore en recharge : 17s.");
        // thrown, it is gone on the next tick, not inside its own load event
        matches(out, "drop Steve 1 powercraft:grenade\n\\[(\\d+)] spawn (item#\\d+)[\\s\\S]*?\n\\[(?!\\1])\\d+] remove \\2\n");
        // and the emptied grid gives nothing back on closing
        int closed = out.indexOf("closed \"Augmenter niveau\"");
        // Both markers must be present, since a missing one makes indexOf return -1 and substring
        // throw instead of reporting a failed assertion.
        assertFalse(out.substring(closed, out.indexOf("drop Steve", closed)).contains("give"), out);
    }

    /**
     * In every branch the first use comes without sneaking, so the sneak hint is expected before
     * any effect.
     */
    @Test
    void potionPortAiePelleAndBatonWithTheirSneakRule() throws Exception {
        // Support: Alex is hurt 10 and receives 4 (10.0 -> 14.0). Steve then takes 12 damage, and
        // his second transfer is refused for lack of health. 2240 dirt is 35 stacks of 64.
        String out = run(dir, false,
                "/powercraft set @s invisibilite", "select 1", "use", "sneak", "use",
                "/powercraft set @s lvl 3", "use", "use",
                "/powercraft set @s teleportation", "face 0.5 66 20", "use",
                "/powercraft set @s fossoyeur", "use",
                "/powercraft set @s support", "sneak off", "tp 0.5 64 0.5", "use",
                "join Alex", "as Alex", "hurt 10", "as Steve", "use", "hurt 12", "tick 20", "use",
                "/powercraft clear @s", "give dirt 2240", "/powercraft set @s explosion");
        // The invisibility lines come in order: a 1200-tick effect at level 1, then at level 3 two
        // uses that switch the permanent mode on and then off.
        has(out, "actionbar to Steve: Accroupis-toi (Shift) + clic droit pour utiliser.",
                "effect + Steve invisibility 0 (1200t)", "actionbar to Steve: Tu es invisible !",
                "actionbar to Steve: Invisibilité permanente activée !",
                "effect - Steve invisibility", "actionbar to Steve: Invisibilité désactivée.",
                "actionbar to Steve: Aucun joueur à proximité.",
                "health Alex 10.0 -> 14.0", "actionbar to Steve: Vie transférée à Alex",
                "actionbar to Steve: Pas assez de vie pour transférer.",
                // a full inventory makes room in slot 0
                "actionbar to Steve: Inventaire plein : Guide PowerCraft éjecté pour faire de la place à ton item"
                        + " de puissance.");
        // The y value may carry any single decimal digit, and the trailing space keeps 15.5 from
        // matching as the start of a longer number.
        matches(out, "teleport Steve to 0\\.5 64\\.\\d 15\\.5 ");
        // split gives one more piece than there are delimiters, so -1 counts the spawns. For
        // example "a] spawn zombie#1 b] spawn zombie#2 c" gives 3 pieces, which means 2 zombies.
        assertEquals(3, out.split("\\] spawn zombie#").length - 1, out);
        assertEquals(2, out.split("\\] spawn skeleton#").length - 1, out);
    }

    @Test
    void consumablesGuideAndCreativeTab() throws Exception {
        // Alex is left on half a heart before Steve's attack. The later leave and join give Alex a
        // second join, which the check that the guide comes only at the first join relies on.
        String out = run(dir, true,
                // Sphère volée: made by the Voleur's theft, refused to its thief, eaten by another
                "join Alex", "/powercraft set Steve voleur", "/powercraft set Alex force",
                "/powercraft team set Steve heros", "/powercraft team set Alex criminel",
                "as Alex", "hurt 19.5", "as Steve", "attack Alex",
                "pickup item#4", "select 1", "use", "click 37 throw",
                "as Alex", "respawn", "pickup item#5", "use", "/powercraft power",
                "leave Alex", "join Alex", "as Steve",
                "give puissance_du_dragon", "use", "tick 20", "status", "/powercraft clear @s", "status",
                "/powercraft set @s dragon", "give sphere_de_pouvoir", "use",
                "give puissance_du_gel", "/powercraft set @s dragon", "use", "/powercraft power",
                "give livre_powercraft", "use", "use",
                "tab powercraft:main");
        // The final split check expects exactly two pieces, which means a single guide given to
        // Alex across both of his joins.
        has(out, "chat to Steve: Tu as volé la puissance de Alex : Force (déposée au sol sous forme de sphère)",
                "give Steve 1 powercraft:sphere_volee \"Sphère de Pouvoir : Force\"",
                "actionbar to Steve: Tu ne peux pas consommer une puissance que tu as toi-même volée.",
                "chat to Alex: La sphère t'octroie la puissance volée : Force",
                "chat to Alex: Ta puissance : Force (Commun)",
                // Dragon: effects and flight, gone with the power
                "chat to Steve: Tu obtiens définitivement le pouvoir du Dragon !",
                "effects strength 0 (55t), regeneration 0 (55t), resistance 1 (55t)",
                "abilities mayfly=true", "effect - Steve resistance", "abilities mayfly=false",
                "chat to Steve: La sphère t'octroie une nouvelle puissance : Gel",
                "chat to Steve: Tu obtiens définitivement le pouvoir du Gel !",
                "chat to Steve: Ta puissance : Gel (Mythique)",
                "take Steve 1 powercraft:livre_powercraft",
                "book Steve opened \"Guide PowerCraft\" by PowerCraft",
                "page 2: Sommaire | » [L'essentiel -> page 3] | » [Équipes & grades -> page 5] |",
                "» [Craft & objets -> page 21]\n",
                // the rarity page reads the configured weights
                "page 4: Raretés | Commun : 0 % | Rare : 0 %",
                "page 21: Craft | Essence du nether | Sphère de Pouvoir | Œuf de dragon | Puissance du dragon"
                        + " | Livre PowerCraft\n",
                "page 22: Objets dédiés | Radar | Grenade | Potion d'invisibilité | Port-aïe ! | Pelle funèbre"
                        + " | Bâton de vie\n",
                "tab powercraft:main \"PowerCraft\" icon 1 powercraft:sphere_de_pouvoir: [1 powercraft:essence_du_nether,"
                        + " 1 powercraft:sphere_de_pouvoir, 1 powercraft:puissance_du_dragon,"
                        + " 1 powercraft:puissance_du_gel, 1 powercraft:ecaille_de_dragon]");
        // the guide comes once, at the first join only
        assertEquals(2, out.split("give Alex 1 minecraft:written_book").length, out);
    }
}
