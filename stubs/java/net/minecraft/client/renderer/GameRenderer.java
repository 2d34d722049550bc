// Stand-in for the host (not the real game): the renderer's post-effect slot and its lightmap.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private final Minecraft minecraft;
    private final LightTexture lightTexture = new LightTexture();
    private PostChain postEffect;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Loads the effect from its JSON; a missing file leaves the slot empty, as the game logs and goes on. */
    public void loadEffect(ResourceLocation id) {
        shutdownEffect();
        if (minecraft.getResourceManager().getResource(id).isPresent()) postEffect = new PostChain(id);
        else System.err.println("Failed to load shader: " + id);
    }

    public void shutdownEffect() {
        if (postEffect != null) postEffect.close();
        postEffect = null;
    }

    public PostChain currentEffect() { return postEffect; }

    public LightTexture lightTexture() { return lightTexture; }
}
