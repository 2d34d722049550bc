// Stand-in for the host (not the real game): a sprite's name, size and pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class SpriteContents {
    private final ResourceLocation name;
    public final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, FrameSize size, NativeImage image, ResourceMetadata metadata) {
        // size and metadata are dropped in this stub, while the game takes the sprite's size and
        // animation from them.
        this.name = name;
        this.originalImage = image;
    }

    public ResourceLocation name() { return name; }
}
