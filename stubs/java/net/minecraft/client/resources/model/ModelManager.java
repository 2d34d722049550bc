// Stand-in for the host (not the real game): the resource reload of the block atlas and of models that name a geometry loader.
package net.minecraft.client.resources.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.math.Transformation;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;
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

    /** Stitches the sprites that the directory sources and registered sources add to atlases/blocks.json, then bakes each model JSON with a known "loader". */
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> atlas : ServerResources.read("assets", "atlases")) {
            // Only the blocks atlas is stitched in this stub, while the game stitches every atlas
            // that is listed.
            if (!atlas.getKey().getPath().equals("blocks")) continue;
            for (JsonElement element : atlas.getValue().getAsJsonArray("sources")) {
                JsonObject source = element.getAsJsonObject();
                ResourceLocation kind = ResourceLocation.parse(source.get("type").getAsString());
                // Of the built-in source kinds only directory is read in this stub, so single,
                // filter and the others add nothing.
                if (kind.equals(ResourceLocation.withDefaultNamespace("directory"))) { // each PNG under textures/<source>/ as <prefix><name>
                    String dir = "textures/" + source.get("source").getAsString() + "/";
                    resources.listResources(dir.substring(0, dir.length() - 1), id -> id.getPath().endsWith(".png")).forEach((file, resource) -> {
                        String path = file.getPath();
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                                source.get("prefix").getAsString() + path.substring(dir.length(), path.length() - 4));
                        try (InputStream in = resource.open()) {
                            NativeImage image = NativeImage.read(in);
                            sprites.put(id, new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS,
                                    new SpriteContents(id, new FrameSize(image.getWidth(), image.getHeight()), image, ResourceMetadata.EMPTY)));
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    });
                }
                SpriteSourceType type = spriteSources.get(kind);
                if (type == null) continue;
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
            // Only models that name a registered loader are baked in this stub, while the game
            // bakes plain JSON models too.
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

    /**
     * Returns the blocks atlas for any location, while the game looks the atlas up by its
     * location.
     */
    public TextureAtlas getAtlas(ResourceLocation location) { return blocks; }

    /** The baked model of a model id such as ns:item/hatchet, or null. */
    public BakedModel getModel(ResourceLocation id) { return models.get(id); }
}
