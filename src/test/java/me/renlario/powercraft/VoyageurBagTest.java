package me.renlario.powercraft;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Voyageur level-3 bag: menu slots 46-54, after the 46 vanilla slots of the inventory menu. */
class VoyageurBagTest {
    @TempDir
    Path dir;

    @Test
    void bagKeepsItemsAcrossRejoinGivesThemBackAndDropsThemOnDeath() throws Exception {
        String out = PassivesTest.run(dir,
                "/powercraft set @s voyageur", "/powercraft set @s lvl 3",
                "give diamond 5", "give emerald 3",
                "click 37", "click 46", "click 38", "click 54",
                "leave Steve", "join Steve", "status",
                "/powercraft set @s lvl 2",
                // The guide on the cursor: refused by the locked row at level 2, taken at level 3.
                "click 36", "click 46", "/powercraft set @s lvl 3", "click 46",
                "hurt 100", "status",
                "join Alex", "/powercraft set Alex fourmis", "/powercraft set Alex lvl 3",
                "as Alex", "give gold_ingot 4", "click 37", "click 46");

        assertTrue(out.contains("menu Steve slot 46: empty -> 5 minecraft:diamond"), out);
        assertTrue(out.contains("menu Steve slot 54: empty -> 3 minecraft:emerald"), out);
        // Kept across the rejoin.
        int rejoin = out.indexOf("leave Steve");
        assertTrue(out.indexOf("voyageur_bag=[5 minecraft:diamond, empty, empty, empty, empty, empty, empty, empty,"
                + " 3 minecraft:emerald]", rejoin) > 0, out);
        // Level 2 hands them back to the inventory; the row stays locked until level 3 again.
        int lvl2 = out.indexOf("Niveau 2 fixé");
        assertTrue(out.indexOf("give Steve 5 minecraft:diamond", rejoin) < lvl2, out);
        assertTrue(out.indexOf("give Steve 3 minecraft:emerald", rejoin) < lvl2, out);
        String locked = out.substring(lvl2, out.indexOf("Niveau 3 fixé", lvl2));
        assertFalse(locked.contains("slot 46"), out);
        assertTrue(out.indexOf("menu Steve slot 46: empty -> 1 minecraft:written_book", lvl2) > 0, out);
        // A death without keepInventory drops the bag and empties it.
        int death = out.indexOf("death Steve");
        assertTrue(out.indexOf("drop Steve 1 minecraft:written_book", death) > 0, out);
        assertTrue(out.indexOf("voyageur_bag=[]", death) > 0, out);
        // Another power cannot use the row: the gold stays on the cursor.
        assertTrue(out.contains("menu Alex cursor: empty -> 4 minecraft:gold_ingot"), out);
        assertFalse(out.contains("menu Alex slot 46"), out);
    }
}
