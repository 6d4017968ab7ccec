// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements: one player's plain advancement progress, not the game's code.
package net.minecraft.server;

import host.Log;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** After a respawn the progress belongs to the new player object. */
    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria().keySet()));
    }

    /** Grants one criterion; prints when this completes the advancement. False if nothing changed. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (!wasDone && p.isDone()) Log.print("advancement done " + player.hostName() + " " + advancement.id());
        return true;
    }

    /** Takes one criterion back; prints when the advancement stops being done. False if nothing changed. */
    public boolean revoke(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.revokeProgress(criterion)) return false;
        if (wasDone && !p.isDone()) Log.print("advancement revoked " + player.hostName() + " " + advancement.id());
        return true;
    }
}
