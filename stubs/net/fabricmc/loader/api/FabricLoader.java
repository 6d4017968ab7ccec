// Stand-in for the Fabric loader's net.fabricmc.loader.api.FabricLoader: a plain stand-in, not Fabric's code.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path configDir;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Sets the config directory for this class loader (the start or a test); null goes back to the default. */
    public void setConfigDir(Path dir) {
        this.configDir = dir;
    }

    /** The directory set by {@link #setConfigDir}, else ./config. It is created if missing. */
    public Path getConfigDir() {
        Path dir = configDir != null ? configDir : Path.of("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
