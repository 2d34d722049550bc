// Stand-in for the host (not the real game): something that adds sprites to an atlas while it is stitched.
package net.minecraft.client.renderer.texture.atlas;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public interface SpriteSource {
    void run(ResourceManager resourceManager, Output output);

    SpriteSourceType type();

    /** Makes a sprite's contents when the atlas is stitched; null makes none. */
    interface SpriteSupplier extends Function<Object, SpriteContents> {}

    interface Output {
        void add(ResourceLocation id, SpriteSupplier sprite);
    }
}
