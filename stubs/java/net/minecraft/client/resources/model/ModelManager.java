// Stand-in for the host (not the real game): the resource reload of the block atlas and of models that name a geometry loader.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.math.Transformation;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public class ModelManager {
    private static final IGeometryBakingContext CONTEXT = new IGeometryBakingContext() {
        public Transformation getRootTransform() { return Transformation.identity(); }

        public ItemTransforms getTransforms() { return ItemTransforms.NO_TRANSFORMS; }
    };
    public final Map<ResourceLocation, SpriteSourceType> spriteSources = new HashMap<>();
    public final Map<ResourceLocation, IGeometryLoader<?>> loaders = new HashMap<>();
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private TextureAtlas blocks = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, Map.of());

    /** Stitches the sprites that registered sources add to atlases/blocks.json, then bakes each model JSON with a known "loader". */
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> atlas : ServerResources.read("assets", "atlases")) {
            if (!atlas.getKey().getPath().equals("blocks")) continue;
            for (JsonElement source : atlas.getValue().getAsJsonArray("sources")) {
                SpriteSourceType type = spriteSources.get(ResourceLocation.parse(source.getAsJsonObject().get("type").getAsString()));
                if (type == null) continue; // the game's own directory sources have no textures here
                type.codec().codec().parse(JsonOps.INSTANCE, source).getOrThrow().run(resources, (id, supplier) -> {
                    SpriteContents contents = supplier.apply(null);
                    if (contents != null) sprites.put(id, new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS, contents));
                });
            }
        }
        TextureAtlas stitched = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, sprites);
        blocks = stitched;
        for (Map.Entry<ResourceLocation, JsonObject> model : ServerResources.read("assets", "models")) {
            JsonObject json = model.getValue();
            IGeometryLoader<?> loader = json.has("loader") ? loaders.get(ResourceLocation.parse(json.get("loader").getAsString())) : null;
            if (loader == null) continue;
            try {
                models.put(model.getKey(), loader.read(json, null).bake(CONTEXT, null, material -> stitched.getSprite(material.texture()),
                        Transformation::identity, ItemOverrides.EMPTY));
            } catch (RuntimeException e) {
                System.err.println("Unable to bake model " + model.getKey() + ": " + e); // the game logs it and goes on
            }
        }
    }

    public TextureAtlas getAtlas(ResourceLocation location) { return blocks; }

    /** The baked model of a model id such as ns:item/hatchet, or null. */
    public BakedModel getModel(ResourceLocation id) { return models.get(id); }
}
