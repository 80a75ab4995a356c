// Stand-in for Fabric API's resource loader helper; not Fabric's code. One helper per resource type
// keeps its reload listeners, and the game's side runs them all on each resource reload.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {

    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        // A repeated id is added again; Fabric API skips it.
        listeners.add(listener);
    }

    /** The game's side: a resource reload over the given packs. */
    public void reload(class_3300 manager) {
        listeners.forEach(listener -> listener.method_14491(manager));
    }
}
