// Stand-in for the host (not the real game): a resource's .mcmeta sections (none here).
package net.minecraft.server.packs.resources;

public interface ResourceMetadata {
    ResourceMetadata EMPTY = new ResourceMetadata() {};
}
