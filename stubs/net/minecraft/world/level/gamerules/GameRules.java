// Stand-in for Minecraft's net.minecraft.world.level.gamerules.GameRules: the server's plain rule values, not the game's code.
package net.minecraft.world.level.gamerules;

/** Nothing changes a rule here: each keeps its default value. */
public final class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", false);
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mob_griefing", true);

    public <T> T get(GameRule<T> rule) {
        return rule.defaultValue();
    }
}
