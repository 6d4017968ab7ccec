// Stand-in for Minecraft's net.minecraft.client.Options: the client's vanilla key mappings as plain state, not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyJump =
            new KeyMapping("key.jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT);

    public Options() {
        KeyMapping.hostRegister(keyJump);
    }
}
