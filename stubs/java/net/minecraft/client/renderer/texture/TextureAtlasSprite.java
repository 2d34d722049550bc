// Stand-in for the host (not the real game): a sprite placed on an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents) {}
