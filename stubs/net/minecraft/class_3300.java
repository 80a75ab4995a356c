// Stand-in for Minecraft's resource manager: the active resource packs as folders, top pack first;
// not the game's code.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

public record class_3300(List<Path> packs) {

    /** The resource at assets/namespace/path of the first (topmost) pack that has that file. */
    public Optional<class_3298> method_14486(class_2960 id) {
        return packs.stream()
                .map(pack -> pack.resolve("assets").resolve(id.namespace()).resolve(id.path()))
                .filter(Files::isRegularFile)
                .findFirst()
                .map(class_3298::new);
    }
}
