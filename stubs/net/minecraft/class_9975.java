// Stand-in for Minecraft's sky renderer; not the game's code. It draws the sun and moon quads from
// the same float literals as the game, so the mod's @ModifyConstant injectors find them, and keeps
// the corners it drew instead of sending them to a GPU.
package net.minecraft;

public class class_9975 {

    public final float[] sun = new float[2];
    public final float[] moon = new float[2];

    public void method_62303() {
        sun[0] = -30.0f;
        sun[1] = 30.0f;
    }

    public void method_62304() {
        moon[0] = -20.0f;
        moon[1] = 20.0f;
    }
}
