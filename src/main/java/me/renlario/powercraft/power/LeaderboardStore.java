/*
 * Keeps one leaderboard entry per player, keyed by UUID string, with the last name, team id and
 * points given to update. The map is read from the JSON file on first access, and the whole map is
 * rewritten to that file after each update. top filters entries by team, sorts them by points and
 * numbers them from 1. Both public methods lock the class, so an update and a top call do not run
 * at the same time.
 */
package me.renlario.powercraft.power;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.Powercraft;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Classement des joueurs par équipe (nom, points).
 * Persisté dans config/powercraft-classement.json.
 */
public final class LeaderboardStore {

    private static final class Entry {
        String name;
        String team;
        int points;

        Entry(String name, String team, int points) {
            this.name = name;
            this.team = team;
            this.points = points;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, Entry>>() {}.getType();

    private static final Path PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("powercraft-classement.json");

    /**
     * Null until cache() first runs; after that, it is the map that update changes and save
     * writes.
     */
    private static Map<String, Entry> cache;

    private LeaderboardStore() {}

    private static synchronized Map<String, Entry> cache() {
        if (cache == null) {
            cache = load();
        }
        return cache;
    }

    private static Map<String, Entry> load() {
        if (Files.exists(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH)) {
                Map<String, Entry> loaded = GSON.fromJson(reader, MAP_TYPE);
                if (loaded != null) {
                    // Copied into a LinkedHashMap so the file's order is kept; when Gson returns
                    // null, as for an empty file, an empty map is used instead.
                    return new LinkedHashMap<>(loaded);
                }
            } catch (Exception e) {
                // A read or parse failure is only logged, so the next save overwrites the
                // unreadable file.
                Powercraft.LOGGER.error("Classement illisible, on repart d'un classement vide", e);
            }
        }
        return new LinkedHashMap<>();
    }

    private static void save() {
        try (Writer writer = Files.newBufferedWriter(PATH)) {
            GSON.toJson(cache(), MAP_TYPE, writer);
        } catch (IOException e) {
            Powercraft.LOGGER.error("Impossible d'ecrire le classement", e);
        }
    }

    public static synchronized void update(UUID uuid, String name, Team team, int points) {
        // Putting under the same UUID replaces the earlier entry, so a player keeps only their
        // latest name, team and points.
        cache().put(uuid.toString(), new Entry(name, team.getId(), points));
        save();
    }

    public record Ranked(String name, int points, int rank) {
    }

    public static synchronized List<Ranked> top(Team team, int count) {
        List<Entry> entries = new ArrayList<>();
        for (Entry entry : cache().values()) {
            if (entry.team.equals(team.getId())) {
                entries.add(entry);
            }
        }
        // Highest points first; the sort is stable, so equal points keep map order.
        entries.sort((a, b) -> Integer.compare(b.points, a.points));
        List<Ranked> result = new ArrayList<>();
        int rank = 1;
        for (Entry entry : entries) {
            // With count 3 and five team entries, ranks 1 to 3 are returned; a count of 0 or less
            // gives an empty list.
            if (rank > count) {
                break;
            }
            result.add(new Ranked(entry.name, entry.points, rank));
            rank++;
        }
        return result;
    }
}
