// Stand-in for the Fabric loader's class loading: a plain child-first loader that defines the game's and the mod's classes from mixin-transformed bytes, not Fabric's code.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defines every game (stubs/) and mod class itself, each once, from the bytes sponge-mixin's
 * transformer gives back. The JDK and the served libraries come from the parent. The transformed
 * bytes are kept for the whole JVM, so a second start (another test) gets a fresh set of classes
 * from the same bytes without transforming twice.
 */
public final class HostClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** The JDK's packages, then the served libraries' (sponge-mixin and its ASM, slf4j, gson, netty, joml, lwjgl). */
    private static final String[] PARENT_FIRST = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.",
            "org.spongepowered.", "org.objectweb.asm.", "org.slf4j.", "com.google.gson.",
            "io.netty.", "org.joml.", "org.lwjgl."
    };

    /** name -> transformed bytes, for the whole JVM. */
    private static final Map<String, byte[]> TRANSFORMED = new ConcurrentHashMap<>();

    public HostClassLoader(ClassLoader parent) {
        super("powercraft-host", parent);
    }

    static boolean parentFirst(String name) {
        for (String p : PARENT_FIRST) {
            if (name.startsWith(p)) return true;
        }
        return false;
    }

    /** The untransformed bytes of a class on the class path, or null. */
    static byte[] readBytes(String name) throws IOException {
        String path = name.replace('.', '/') + ".class";
        try (InputStream in = HostClassLoader.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = transformed(name);
                if (bytes == null) return super.loadClass(name, resolve);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static byte[] transformed(String name) throws ClassNotFoundException {
        byte[] done = TRANSFORMED.get(name);
        if (done != null) return done;
        synchronized (TRANSFORMED) {
            done = TRANSFORMED.get(name);
            if (done != null) return done;
            byte[] raw;
            try {
                raw = readBytes(name);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            if (raw == null) return null;
            byte[] out = MixinSetup.transformer().transformClassBytes(name, name, raw);
            TRANSFORMED.put(name, out);
            return out;
        }
    }
}
