package net.dranemex.celestialresizer.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads {@code celestial_bodies.json} from the active resource stack on every resource reload.
 *
 * <p>Minecraft already loads every resource pack into one {@link class_3300}, so the file comes from
 * whichever enabled pack ships it (top pack wins). Absent file ⇒ vanilla sizes.</p>
 */
public class CelestialBodiesReloadListener implements SimpleSynchronousResourceReloadListener {

    /**
     * One logger name shared with the success and failure lines below, so every reload outcome
     * appears under the same tag.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("CelestialResizer");

    /** Stable reload-listener id. */
    public static final class_2960 ID = class_2960.method_60655("celestialresizer", "celestial_bodies");

    /**
     * Resolved against the whole resource stack, so the namespace must match the folder a pack
     * ships the file in.
     */
    private static final class_2960 CONFIG_FILE =
            class_2960.method_60655("celestialresizer", "celestial_bodies.json");

    @Override
    public class_2960 getFabricId() {
        return ID;
    }

    @Override
    public void method_14491(class_3300 manager) {
        // Resetting before reading means a pack that drops out of the active stack reverts the renderer to
        // vanilla; an unparseable / absent file applies nothing.
        CelestialConfig.reset();

        // An empty result means no enabled pack has the file; the reset above already restored
        // vanilla sizes.
        Optional<class_3298> resource = manager.method_14486(CONFIG_FILE);
        if (resource.isEmpty()) {
            // No pack in the active stack overrides the celestial bodies. Leave the vanilla path alone (no log).
            return;
        }
        try (BufferedReader reader = resource.get().method_43039()) {
            // A root that is not a JSON object throws here and lands in the catch, so a half-valid
            // file never reaches apply.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            CelestialConfig.apply(root);
            // Logs the resolved values for the vanilla constants, so a scale of 2 on the sun
            // prints sun=60.0.
            LOGGER.info("Applied celestial body sizes: sun={} moon={} (vanilla {} / {})",
                    CelestialConfig.applySun(CelestialConfig.VANILLA_SUN_SIZE), CelestialConfig.applyMoon(CelestialConfig.VANILLA_MOON_SIZE),
                    CelestialConfig.VANILLA_SUN_SIZE, CelestialConfig.VANILLA_MOON_SIZE);
        } catch (Exception e) {
            // A broken celestial_bodies.json must never break reloading; keep vanilla sizes.
            LOGGER.warn("Could not read {} ({}); using vanilla celestial sizes.", CONFIG_FILE, e.toString());
            // Reset again because apply may have written some fields before a later read threw.
            CelestialConfig.reset();
        }
    }
}
