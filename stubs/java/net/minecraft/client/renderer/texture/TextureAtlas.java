// Stand-in for the host (not the real game): a stitched atlas: its sprites by id; an unknown id gets the missing sprite.
package net.minecraft.client.renderer.texture;

import java.util.Map;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private final Map<ResourceLocation, TextureAtlasSprite> sprites;
    private final TextureAtlasSprite missing;

    public TextureAtlas(ResourceLocation location, Map<ResourceLocation, TextureAtlasSprite> sprites) {
        this.sprites = sprites;
        // This missing sprite has no image, unlike the game's, which carries its checkerboard
        // pixels.
        this.missing = new TextureAtlasSprite(location, new SpriteContents(ResourceLocation.withDefaultNamespace("missingno"), new FrameSize(16, 16), null, ResourceMetadata.EMPTY));
    }

    public TextureAtlasSprite getSprite(ResourceLocation id) { return sprites.getOrDefault(id, missing); }
}
