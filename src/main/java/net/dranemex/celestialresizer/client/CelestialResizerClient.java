package net.dranemex.celestialresizer.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;

public class CelestialResizerClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Vanilla joins all resource packs into one stack, so this reads the active stack's
        // celestial_bodies.json on every client resource reload.
        // Registered for client resources only, so it runs on the client resource reload and never
        // reads server data.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new CelestialBodiesReloadListener());
    }
}
