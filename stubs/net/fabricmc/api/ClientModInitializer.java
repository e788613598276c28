// Stand-in for the Fabric loader's client entrypoint type; the host calls it at start.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
