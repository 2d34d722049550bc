// Stand-in for the host (not the real game): one baked face, with its sprite and tint layer.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class BakedQuad {
    private final TextureAtlasSprite sprite;

    /**
     * tintIndex is dropped in this stub, while the game's BakedQuad keeps it for getTintIndex.
     */
    public BakedQuad(TextureAtlasSprite sprite, int tintIndex) {
        this.sprite = sprite;
    }

    public TextureAtlasSprite getSprite() { return sprite; }
}
