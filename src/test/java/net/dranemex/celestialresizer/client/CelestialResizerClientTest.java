/*
 * Runs the mod in two ways. One test starts a separate JVM at the Knot launcher, which weaves the
 * mixin into the sky renderer and prints the corners it drew. The other tests stay in this JVM and
 * drive client resource reloads over pack folders written to a JUnit temp dir. The client
 * entrypoint is initialized once for the class, before any reload, so its listener serves every
 * test.
 */
package net.dranemex.celestialresizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod as a client runs it: started by the launcher, and reloaded over resource packs. */
class CelestialResizerClientTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void registerListener() {
        // @BeforeAll runs this once for all tests, so it must come before the first reload.
        new CelestialResizerClient().onInitializeClient();
    }

    private Path pack(String name, String json) throws IOException {
        Path file = dir.resolve(name).resolve("assets/celestialresizer/celestial_bodies.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        // Returns the pack's root folder, which is the form class_3300 takes for a pack, not the
        // JSON file itself.
        return dir.resolve(name);
    }

    private static void reload(Path... packs) {
        ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300(List.of(packs)));
    }

    private static void assertSizes(float sun, float moon) {
        assertEquals(sun, CelestialConfig.applySun(CelestialConfig.VANILLA_SUN_SIZE));
        assertEquals(moon, CelestialConfig.applyMoon(CelestialConfig.VANILLA_MOON_SIZE));
    }

    @Test
    void launcherWeavesTheMixinAndDrawsTheConfiguredSizes() throws Exception {
        Path pack = pack("pack", "{\"sun\":{\"scale\":2},\"moon\":{\"size\":5}}");
        // The child JVM reuses this test's class path, so Knot finds the mod's fabric.mod.json.
        // The pack folder is its only argument.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.Knot", pack.toString())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // The child's combined output is the failure message, so a crash inside the launched
        // client shows up in the report.
        assertEquals(0, process.waitFor(), output);
        // Scale 2 doubles the sun's 30 to 60, and moon size 5 replaces 20, so both quads span
        // minus to plus those values.
        assertTrue(output.contains("sun [-60.0, 60.0] moon [-5.0, 5.0]"), output);
    }

    @Test
    void topPackWinsAndAnAbsentFileRevertsToVanilla() throws IOException {
        // Only the top pack's file is read. Its sun scale 2 gives 60, and the moon, which that
        // file leaves out, stays at 20 rather than taking the lower pack's 5.
        reload(pack("top", "{\"sun\":{\"scale\":2}}"), pack("lower", "{\"sun\":{\"size\":5},\"moon\":{\"size\":5}}"));
        assertSizes(60, 20);
        // The empty folder is never created, so no pack has the file and both bodies go back to 30
        // and 20.
        reload(dir.resolve("empty"));
        assertSizes(30, 20);
    }

    @Test
    void brokenFileLeavesBothBodiesVanilla() throws IOException {
        // The first text is broken only in the moon's scale type, and the second has a root that
        // is not an object. In both cases the whole file is dropped, even its valid sun size 50.
        for (String broken : List.of("{\"sun\":{\"size\":50},\"moon\":{\"scale\":\"big\"}}", "[1]")) {
            // A valid reload comes first each time, so the check shows that a broken file also
            // clears the rules loaded before it.
            reload(pack("valid", "{\"sun\":{\"size\":50},\"moon\":{\"size\":5}}"));
            reload(pack("broken", broken));
            assertSizes(30, 20);
        }
    }
}
