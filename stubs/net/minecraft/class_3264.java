// Stand-in for Minecraft's resource type; not the game's code. Only client resources are used.
package net.minecraft;

public enum class_3264 {
    field_14188
}
