// Stand-in for the Fabric loader's net.fabricmc.api.ModInitializer: a plain stand-in, not Fabric's code.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
