// Stand-in for the host (not the real game): a model made of parts; its baked form keeps every part's quads.
package net.neoforged.neoforge.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeGroup;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;

public class CompositeModel {
    public static class Baked implements BakedModel {
        private final ItemOverrides overrides;
        private final List<BakedQuad> quads;

        private Baked(TextureAtlasSprite particle, ItemOverrides overrides, List<BakedQuad> quads) {
            this.overrides = overrides;
            this.quads = quads;
        }

        public static Builder builder(IGeometryBakingContext context, TextureAtlasSprite particle, ItemOverrides overrides, ItemTransforms transforms) {
            return new Builder(particle, overrides);
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return quads; }

        @Override
        public ItemOverrides getOverrides() { return overrides; }

        public static class Builder {
            private final TextureAtlasSprite particle;
            private final ItemOverrides overrides;
            private final List<BakedQuad> quads = new ArrayList<>();

            private Builder(TextureAtlasSprite particle, ItemOverrides overrides) {
                this.particle = particle;
                this.overrides = overrides;
            }

            /**
             * The render types are ignored here, while NeoForge keeps them for each part.
             */
            public Builder addQuads(RenderTypeGroup renderTypes, List<BakedQuad> quads) {
                this.quads.addAll(quads);
                return this;
            }

            public BakedModel build() { return new Baked(particle, overrides, List.copyOf(quads)); }
        }
    }
}
