/*
 * Feeds JSON text to CelestialConfig's static apply and checks applySun and applyMoon against the
 * vanilla half-sizes 30 and 20. The reset after each test keeps one test's rules from carrying
 * into the next.
 */
package net.dranemex.celestialresizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The size rules that the sky renderer reads through the mixin. */
class CelestialConfigTest {

    private static void apply(String json) {
        CelestialConfig.apply(JsonParser.parseString(json).getAsJsonObject());
    }

    @AfterEach
    void reset() {
        CelestialConfig.reset();
    }

    @Test
    void scaleMultipliesVanillaSizeWinsAndANonObjectBodyStaysVanilla() {
        apply("{\"sun\":{\"scale\":1.5},\"moon\":{\"scale\":3,\"size\":7}}");
        // A sun scale of 1.5 turns 30 into 45.
        assertEquals(45f, CelestialConfig.applySun(30f));
        // The moon gives both scale 3 and size 7, and the size wins over the scale.
        assertEquals(7f, CelestialConfig.applyMoon(20f));
        apply("{\"sun\":5,\"moon\":{\"size\":7}}");
        // This second apply replaces the first one, so the earlier 1.5 scale is gone. A sun given
        // as a bare number keeps the vanilla 30.
        assertEquals(30f, CelestialConfig.applySun(30f));
    }

    @Test
    void sizesClampToZeroAndTheCeiling() {
        // A negative size and a NaN scale both end at the lower bound 0.
        apply("{\"sun\":{\"size\":-4},\"moon\":{\"scale\":NaN}}");
        assertEquals(0f, CelestialConfig.applySun(30f));
        assertEquals(0f, CelestialConfig.applyMoon(20f));
        // A scale of 1e30 times 30 and a size of 1e9 both land on the 100000 ceiling.
        apply("{\"sun\":{\"scale\":1e30},\"moon\":{\"size\":1e9}}");
        assertEquals(100000f, CelestialConfig.applySun(30f));
        assertEquals(100000f, CelestialConfig.applyMoon(20f));
    }
}
