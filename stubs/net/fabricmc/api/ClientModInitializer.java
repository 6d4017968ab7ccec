// Stand-in for the Fabric loader's net.fabricmc.api.ClientModInitializer: a plain stand-in, not Fabric's code.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
