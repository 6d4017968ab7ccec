/*
 * Starts the whole mod through host.Start, capturing standard error as the mod's log, and checks
 * the start-up output. It covers the power draw and guide book given on first join, and reading
 * the config and writing it back with defaults filled in. It also reads the compiled mixin classes
 * with ASM and compares them to powercraft.mixins.json, so a mixin added to the package but not
 * listed, or listed on the wrong side, fails here.
 */
package me.renlario.powercraft;

import static me.renlario.powercraft.PassivesTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Start;

class StartTest {
    @TempDir
    Path dir;

    /** Runs the start; returns what it printed, then what went to standard error (the mod's log). */
    private String[] start(List<String> lines) throws Exception {
        // Swapped out and restored in finally, so an exception inside the run still gives the real
        // stream back to later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush with UTF-8 makes the log readable as text the moment run returns.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            return new String[] {Start.run(lines, dir), log.toString(StandardCharsets.UTF_8)};
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void startsTheModAndGivesAPowerAndTheGuideOnTheFirstJoinOnly() throws Exception {
        // Steve leaves and joins again, and Alex joins twice, so a second join must not draw
        // another power or give a second book.
        String[] run = start(List.of("/powercraft power", "leave", "join Steve", "/powercraft power",
                "join Alex", "leave Alex", "join Alex"));
        String out = run[0];
        assertTrue(run[1].contains("PowerCraft charge : 46 puissances enregistrees"), run[1]);
        // Every mixin is required: one that does not apply stops the start before the server runs.
        assertTrue(out.contains("server started with 4 levels, 34 advancements"), out);
        assertTrue(out.contains("server stopped"), out);

        // The drawn name is captured so both /powercraft power replies can be checked against it,
        // one before Steve leaves and one after.
        Matcher drawn = Pattern.compile("chat to Steve: Tu as obtenu la puissance : (.+)").matcher(out);
        assertTrue(drawn.find(), out);
        assertEquals(2, count(out, "chat to Steve: Ta puissance : " + drawn.group(1) + " ("), out);
        assertEquals(1, count(out, "chat to Steve: Tu as obtenu la puissance : "), out);
        assertEquals(1, count(out, "chat to Alex: Tu as obtenu la puissance : "), out);
        assertEquals(1, count(out, "give Steve 1 minecraft:written_book \"Guide PowerCraft\""), out);
        assertEquals(1, count(out, "give Alex 1 minecraft:written_book \"Guide PowerCraft\""), out);

        // No config existed before, so the file on disk is the default written at start.
        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("config/powercraft.json"))).getAsJsonObject();
        assertTrue(config.get("assignPowerOnFirstJoin").getAsBoolean());
        assertEquals(60, config.getAsJsonObject("rarityWeights").get("COMMON").getAsInt());
    }

    @Test
    void readsTheConfigAtStart() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/powercraft.json"), "{\"assignPowerOnFirstJoin\": false}");
        // Only one command runs, yet the guide is still given: turning off the draw leaves the
        // book in place.
        String out = start(List.of("/powercraft power"))[0];
        assertFalse(out.contains("Tu as obtenu la puissance"), out);
        assertTrue(out.contains("give Steve 1 minecraft:written_book \"Guide PowerCraft\""), out);
        // Written back whole at start: the edit kept, every other value at its default.
        String written = Files.readString(dir.resolve("config/powercraft.json"));
        assertTrue(written.contains("\"assignPowerOnFirstJoin\": false") && written.contains("\"scoutRange\": 50"), written);
    }

    /** The mixin config lists every mixin of mixin/, those that target client classes under "client". */
    @Test
    void mixinConfigListsEveryMixinOnItsSide() throws Exception {
        Map<String, String> expected = new TreeMap<>();
        // Turns the package folder into a path, which needs the compiled classes as files on disk.
        Path mixins = Path.of(Powercraft.class.getResource("mixin").toURI());
        try (Stream<Path> files = Files.list(mixins)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                ClassNode node = new ClassNode();
                // SKIP_CODE reads only class headers and annotations. The @Mixin annotation is
                // looked for in invisibleAnnotations, where ASM keeps annotations not visible at
                // run time.
                new ClassReader(Files.readAllBytes(f)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode a : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
                    if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                    // values alternates names and values, so index 1 is the value of the first
                    // attribute; the first class in that list decides the side.
                    String target = ((Type) ((List<?>) a.values.get(1)).get(0)).getInternalName();
                    // A target under net/minecraft/client/ goes under "client"; any other goes
                    // under "mixins". The key is the simple class name, as the JSON lists it.
                    expected.put(node.name.substring(node.name.lastIndexOf('/') + 1),
                            target.startsWith("net/minecraft/client/") ? "client" : "mixins");
                }
            }
        }
        Map<String, String> listed = new TreeMap<>();
        JsonObject config;
        try (InputStream in = Powercraft.class.getResourceAsStream("/powercraft.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Both arrays are read, so a mixin listed under the wrong side changes the map and fails
        // the equality.
        for (String side : new String[] {"mixins", "client"}) {
            for (JsonElement e : config.getAsJsonArray(side)) listed.put(e.getAsString(), side);
        }
        assertEquals(expected, listed);
        assertEquals("me.renlario.powercraft.mixin", config.get("package").getAsString());
        assertTrue(config.get("required").getAsBoolean());
        // The config must mark mixins required and require each injector once, which is what makes
        // a mixin that does not apply stop the start.
        assertEquals(1, config.getAsJsonObject("injectors").get("defaultRequire").getAsInt());
    }
}
