// Stand-in for Minecraft's net.minecraft.server.TickTask: a plain task queued on the server with its tick, not the game's code.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
