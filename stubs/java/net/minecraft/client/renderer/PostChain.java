// Stand-in for the host (not the real game): a loaded post-processing effect, by the id of its JSON.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class PostChain implements AutoCloseable {
    private final ResourceLocation name;

    public PostChain(ResourceLocation name) {
        this.name = name;
    }

    public String getName() { return name.toString(); }

    @Override
    public void close() {}
}
