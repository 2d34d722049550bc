// Stand-in for the host (not the real game): the render types a model part uses in the world and as an item.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

public record RenderTypeGroup(RenderType block, RenderType entity) {}
