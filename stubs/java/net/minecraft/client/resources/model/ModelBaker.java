// Stand-in for the host (not the real game): bakes models that a model refers to (none here).
package net.minecraft.client.resources.model;

public interface ModelBaker {}
