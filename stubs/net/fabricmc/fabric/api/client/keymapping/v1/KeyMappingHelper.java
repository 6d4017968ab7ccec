// Stand-in for Fabric API's net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper: plain key list, not Fabric's code.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /** Adds the mapping to the client's key list (KeyMapping.hostByKey finds it). */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.hostRegister(mapping);
        return mapping;
    }
}
