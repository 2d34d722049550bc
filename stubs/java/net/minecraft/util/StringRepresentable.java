// Stand-in for the host (not the real game): a value with a saved (serialized) name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
