// Stand-in for the host (not the real game): a kind of atlas sprite source, decoded from atlas JSON by its codec.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

public record SpriteSourceType(MapCodec<? extends SpriteSource> codec) {}
