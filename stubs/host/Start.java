// Stand-in for the Fabric loader's launch (Knot) and the game's main: the host start, plain code, not Fabric's or the game's.
package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * {@code mvn -q compile exec:java} starts here; a test calls {@link #run(List, Path)}. Reads the
 * fabric.mod.json files on the class path, sets sponge-mixin up with their mixin configs, builds a
 * {@link HostClassLoader}, loads every mixin target through it (a mixin that does not apply stops
 * the start with its error), then hands over to {@code host.Game} inside that loader, reached with
 * JDK types only.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) throws Exception {
        Path work = Path.of(args.length > 0 ? args[0] : "run");
        Reader in = new InputStreamReader(System.in, StandardCharsets.UTF_8);
        run(in, new PrintStream(System.out, true, StandardCharsets.UTF_8), work);
    }

    /** Runs the given action lines; returns what was printed. */
    public static String run(List<String> lines, Path workDir) throws Exception {
        return run(new StringReader(String.join("\n", lines) + "\n"), null, workDir);
    }

    /**
     * Runs the action lines read from {@code in} to its end, in a fresh set of game and mod classes.
     * Prints to {@code out} (may be null) and returns everything printed.
     */
    public static String run(Reader in, PrintStream out, Path workDir) throws Exception {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        OutputStream sink = out == null ? captured : new OutputStream() {
            @Override public void write(int b) { captured.write(b); out.write(b); }
            @Override public void write(byte[] b, int off, int len) { captured.write(b, off, len); out.write(b, off, len); }
            @Override public void flush() { out.flush(); }
        };
        PrintStream print = new PrintStream(sink, true, StandardCharsets.UTF_8);

        List<String> mixinConfigs = new ArrayList<>();
        List<String> mains = new ArrayList<>();
        List<String> clients = new ArrayList<>();
        readModJsons(mixinConfigs, mains, clients);

        MixinSetup.init(mixinConfigs);
        HostClassLoader loader = new HostClassLoader(Start.class.getClassLoader());
        MixinServiceHost.gameLoader = loader;
        for (String target : MixinSetup.targets()) {
            Class.forName(target, false, loader);
        }

        Class<?> game = Class.forName("host.Game", true, loader);
        Method m = game.getMethod("run", Reader.class, PrintStream.class, Path.class, List.class, List.class);
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            m.invoke(null, in, print, workDir.toAbsolutePath(), mains, clients);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception ex) throw ex;
            if (cause instanceof Error err) throw err;
            throw e;
        } finally {
            Thread.currentThread().setContextClassLoader(before);
            print.flush();
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private static void readModJsons(List<String> mixinConfigs, List<String> mains, List<String> clients)
            throws IOException {
        Enumeration<URL> urls = Start.class.getClassLoader().getResources("fabric.mod.json");
        if (!urls.hasMoreElements()) throw new IOException("no fabric.mod.json on the class path");
        while (urls.hasMoreElements()) {
            JsonObject mod;
            try (InputStream s = urls.nextElement().openStream()) {
                mod = JsonParser.parseReader(new InputStreamReader(s, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (mod.has("mixins")) {
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    // An entry is a file name, or an object {"config": ..., "environment": ...}.
                    mixinConfigs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
            if (mod.has("entrypoints")) {
                JsonObject eps = mod.getAsJsonObject("entrypoints");
                addEntrypoints(eps, "main", mains);
                addEntrypoints(eps, "client", clients);
            }
        }
    }

    private static void addEntrypoints(JsonObject eps, String key, List<String> out) {
        if (!eps.has(key)) return;
        for (JsonElement e : eps.getAsJsonArray(key)) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
    }
}
