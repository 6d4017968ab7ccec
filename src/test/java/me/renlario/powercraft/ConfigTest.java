package me.renlario.powercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import me.renlario.powercraft.config.PowercraftConfig;
import net.fabricmc.loader.api.FabricLoader;

class ConfigTest {
    @TempDir
    Path dir;

    private static JsonElement defaults() {
        return new Gson().toJsonTree(new PowercraftConfig());
    }

    private Path load(String folder, String content) throws Exception {
        Path cfg = dir.resolve(folder);
        FabricLoader.getInstance().setConfigDir(cfg);
        Path file = cfg.resolve("powercraft.json");
        if (content != null) {
            Files.createDirectories(cfg);
            Files.writeString(file, content);
        }
        PowercraftConfig.load();
        return file;
    }

    @Test
    void writesDefaultsSurvivesAnUnreadableFileAndRestoresANullList() throws Exception {
        load("z", "{}"); // a load of an empty object: the defaults in force, whatever ran before
        // An unreadable file: the defaults stay in force and the file is left as it was.
        Path file = load("a", "{ pas du json");
        assertEquals(50, PowercraftConfig.get().scoutRange);
        assertEquals("{ pas du json", Files.readString(file));

        // No file in a folder that does not exist yet: it is made, with the defaults.
        file = load("b", null);
        assertEquals(defaults(), JsonParser.parseString(Files.readString(file)));

        // An explicit null list gets its defaults back.
        load("b", "{\"teleportBlockedCommands\": null}");
        assertEquals(new PowercraftConfig().teleportBlockedCommands, PowercraftConfig.get().teleportBlockedCommands);
        FabricLoader.getInstance().setConfigDir(null);
    }
}
