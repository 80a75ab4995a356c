package net.dranemex.celestialresizer.mixin;

import net.dranemex.celestialresizer.client.CelestialConfig;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Resizes the sun and moon drawn by {@code class_9975} (the vanilla sky rendering class).
 *
 * <p>The hardcoded {@code 30.0f} / {@code -30.0f} literals in {@code method_62303} (sun) and
 * {@code 20.0f} / {@code -20.0f} literals in {@code method_62304} (moon) are each
 * {@code @ModifyConstant}-ed and routed through {@link CelestialConfig#applySun} /
 * {@link CelestialConfig#applyMoon}. When no override is set, those return their input
 * unchanged, so the result matches vanilla.</p>
 */
@Mixin(class_9975.class)
public class SkyRenderingMixin {

	@ModifyConstant(
		method = "method_62303",
		constant = @Constant(floatValue = CelestialConfig.VANILLA_SUN_SIZE)
	)
	private float celestialresizer$resizeSunPositive(float vanillaHalfSize) {
		// Called each time the constant is loaded during sun drawing, so a config change takes
		// effect on the next frame.
		return CelestialConfig.applySun(vanillaHalfSize);
	}

	/**
	 * Targets the separate negative literal; the constant match is on the exact value, so the
	 * 30.0f injector does not catch it.
	 */
	@ModifyConstant(
		method = "method_62303",
		constant = @Constant(floatValue = -CelestialConfig.VANILLA_SUN_SIZE)
	)
	private float celestialresizer$resizeSunNegative(float vanillaHalfSize) {
		// Negate the resolved size — the mirrored sun corner sits at -size.
		return -CelestialConfig.applySun(-vanillaHalfSize);
	}

	@ModifyConstant(
		method = "method_62304",
		constant = @Constant(floatValue = CelestialConfig.VANILLA_MOON_SIZE)
	)
	private float celestialresizer$resizeMoonPositive(float vanillaHalfSize) {
		return CelestialConfig.applyMoon(vanillaHalfSize);
	}

	@ModifyConstant(
		method = "method_62304",
		constant = @Constant(floatValue = -CelestialConfig.VANILLA_MOON_SIZE)
	)
	private float celestialresizer$resizeMoonNegative(float vanillaHalfSize) {
		// With no override this is -applyMoon(20) = -20, matching vanilla; a scale of 2 gives -40.
		return -CelestialConfig.applyMoon(-vanillaHalfSize);
	}
}
