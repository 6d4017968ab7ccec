package me.renlario.powercraft;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Start;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void firstJoinGivesAPowerAndTheGuide() throws Exception {
        String out = Start.run(List.of("/powercraft power"), dir);
        assertTrue(out.contains("Tu as obtenu la puissance : "), out);
        assertTrue(out.contains("\"Guide PowerCraft\""), out);
    }
}
