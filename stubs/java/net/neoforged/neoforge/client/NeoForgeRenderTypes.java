// Stand-in for the host (not the real game): NeoForge's extra render types.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

public enum NeoForgeRenderTypes {
    ITEM_UNSORTED_TRANSLUCENT;

    /**
     * Makes a new render type on every call, unlike NeoForge, which returns one shared instance.
     */
    public RenderType get() { return new RenderType(name().toLowerCase(java.util.Locale.ROOT), null); }
}
