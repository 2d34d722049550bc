// Stand-in for the host (not the real game): an unbaked model element: its texture and tint layer.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.resources.model.Material;

public record BlockElement(Material texture, int tintIndex) {}
