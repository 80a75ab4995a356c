package net.dranemex.celestialresizer.client;

import com.google.gson.JsonObject;

/**
 * The JSON-configured sun/moon size overrides — the resolved values the renderer reads each frame to
 * replace the hardcoded {@code 30.0f} / {@code 20.0f} literals in {@code class_9975}. Updated on
 * resource reload; the renderer only reads the final resolved size via {@link #applySun} /
 * {@link #applyMoon}.
 *
 * <p>Per body, two keys (both optional; absent ⇒ the renderer keeps the hardcoded constant, i.e.
 * vanilla, for that body):</p>
 * <ul>
 *   <li>{@code scale} — multiplies the hardcoded vanilla size: {@code vanilla * scale}.</li>
 *   <li>{@code size} — absolute world-units size; overrides {@code scale} when present.</li>
 * </ul>
 * <p>{@code sun}/{@code moon} are the whole schema — an unparseable / absent file leaves both bodies at
 * their vanilla constants.</p>
 */
public final class CelestialConfig {

    /** Vanilla sun half-size in the renderer. */
    public static final float VANILLA_SUN_SIZE = 30.0f;

    /** Vanilla moon half-size in the renderer. */
    public static final float VANILLA_MOON_SIZE = 20.0f;

    /** Safety ceiling so a typo'd huge size can't produce overflow geometry. */
    private static final float MAX_SIZE = 100000.0f;

    // Single-writer (resource reload) / single-reader (render thread) hand-off: volatile is enough for
    // these fields. sunSize/moonSize are nullable:
    // null means "no absolute size override", so the scale factor applies to the hardcoded vanilla size.
    private static volatile float sunScale = 1.0f;
    /**
     * Each field is written and read separately, so a frame drawn during a reload can mix old and
     * new values for one body.
     */
    private static volatile float moonScale = 1.0f;
    private static volatile Float sunSize = null;
    private static volatile Float moonSize = null;

    private CelestialConfig() {}

    /**
     * Resolves the sun size for this frame. {@code vanillaHalfSize} is the hardcoded source constant
     * handed over by the mixin. An absolute {@code size}, when configured, overrides
     * {@code scale}; otherwise the (possibly default) {@code scale} multiplies {@code vanillaHalfSize}.
     * The result is clamped to {@code [0, MAX_SIZE]}, with NaN mapped to 0.
     */
    public static float applySun(float vanillaHalfSize) {
        // Read the volatile once into a local so the null check and the unboxing see the same
        // value.
        Float override = sunSize;
        // With size absent and scale 1.5 the sun becomes 30 * 1.5 = 45; with size 50 it is 50
        // whatever the scale.
        float resolved = override != null ? override : vanillaHalfSize * sunScale;
        return clamp(resolved);
    }

    /** Resolves the moon size for this frame; see {@link #applySun} for the override rules. */
    public static float applyMoon(float vanillaHalfSize) {
        Float override = moonSize;
        // The mirrored mixin negates the -20 literal before calling, so the input is never negative.
        float resolved = override != null ? override : vanillaHalfSize * moonScale;
        return clamp(resolved);
    }

    /** Restores defaults (neutral scale, no absolute size override) — used before a reload and on a broken config. */
    public static void reset() {
        sunScale = 1.0f;
        moonScale = 1.0f;
        sunSize = null;
        moonSize = null;
    }

    /** Parses a {@code celestial_bodies.json} root into the resolved fields. Reads only {@code sun} / {@code moon} {scale, size}. */
    public static void apply(JsonObject root) {
        // Both bodies are parsed before any field is written, so a parse failure leaves every
        // field at its reset value.
        Body sun = Body.parse(root, "sun");
        Body moon = Body.parse(root, "moon");
        sunScale = sun.scale();
        sunSize = sun.size();   // null ⇒ unset (no absolute override; scale applies)
        moonScale = moon.scale();
        moonSize = moon.size();
    }

    private static float clamp(float value) {
        // NaN and negative sizes collapse to 0, drawing a degenerate quad instead of inverted
        // geometry.
        if (Float.isNaN(value) || value < 0.0f) return 0.0f;
        // Infinity from a huge scale is capped at MAX_SIZE here.
        return Math.min(value, MAX_SIZE);
    }

    /**
     * Parsed {@code {scale, size}} for one body. {@code size} is nullable: {@code null} ⇒ unset (no
     * absolute override, so the hardcoded vanilla size is scaled by {@code scale}); non-null ⇒ an
     * absolute world-units size that wins over {@code scale}. {@code scale} defaults to neutral 1.0f.
     */
    private record Body(float scale, Float size) {
        static Body parse(JsonObject root, String key) {
            float scale = 1.0f;
            Float size = null;
            // A missing key or a non-object value falls back to scale 1 and no size, meaning
            // vanilla for that body.
            if (root.has(key) && root.get(key).isJsonObject()) {
                JsonObject body = root.getAsJsonObject(key);
                // getAsFloat on a non-numeric primitive such as a string throws; the reload
                // listener catches it and keeps vanilla.
                if (body.has("scale") && body.get("scale").isJsonPrimitive()) scale = body.get("scale").getAsFloat();
                if (body.has("size") && body.get("size").isJsonPrimitive()) size = body.get("size").getAsFloat();
            }
            return new Body(scale, size);
        }
    }
}
