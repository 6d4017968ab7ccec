// Host stand-in: prints what a player would see, one line each, led by the server tick (plain stand-in, not the game's code).
package host;

import java.io.PrintStream;

public final class Log {
    /** The server's tick count, set by MinecraftServer on each tick. */
    public static int tick;
    /** Where the lines go; a test may point it elsewhere. */
    public static PrintStream out = System.out;

    private Log() {}

    public static void print(String line) {
        out.println("[" + tick + "] " + line);
    }
}
