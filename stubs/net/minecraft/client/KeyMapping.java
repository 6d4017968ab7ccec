// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a plain key with its held state and queued clicks, not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final int keyCode;
    private boolean down;
    private int clickCount;

    /** Only the key code is kept: the host finds a mapping by the key pressed (hostByKey). */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.keyCode = keyCode;
    }

    public boolean isDown() {
        return down;
    }

    /** True once per queued press. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host: the key goes down (one click queued) and stays held until hostRelease(). */
    public void hostPress() {
        down = true;
        clickCount++;
    }

    /** Host: the key comes up. */
    public void hostRelease() {
        down = false;
    }

    /** Host: adds a mapping to the client's key list (vanilla keys and KeyMappingHelper's). */
    public static void hostRegister(KeyMapping mapping) {
        ALL.add(mapping);
    }

    /** Host: the mapping bound to a GLFW key code, or null. */
    public static KeyMapping hostByKey(int keyCode) {
        for (KeyMapping m : ALL) {
            if (m.keyCode == keyCode) {
                return m;
            }
        }
        return null;
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.fromNamespaceAndPath("minecraft", "movement"));

        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
