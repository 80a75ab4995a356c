// Stand-in for the Minecraft client's main class; not the game's code. Started by the Knot stand-in,
// it runs the client entrypoints, one client resource reload over the packs given as arguments (top
// pack first), draws the sun and moon once and prints their corners.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.Knot;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_9975;

public class Main {

    public static void main(String[] args) throws Exception {
        for (JsonObject mod : Knot.mods()) {
            // Entries must be plain class names; Fabric also accepts objects with an adapter.
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
                        .onInitializeClient();
            }
        }
        ResourceManagerHelper.get(class_3264.field_14188)
                .reload(new class_3300(Arrays.stream(args).map(Path::of).toList()));
        class_9975 sky = new class_9975();
        sky.method_62303();
        sky.method_62304();
        System.out.println("sun " + Arrays.toString(sky.sun) + " moon " + Arrays.toString(sky.moon));
    }
}
