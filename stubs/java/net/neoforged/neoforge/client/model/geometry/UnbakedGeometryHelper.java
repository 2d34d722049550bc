// Stand-in for the host (not the real game): item layers as one element per sprite, baked to one quad each.
package net.neoforged.neoforge.client.model.geometry;

import java.util.List;
import java.util.function.Function;

import com.mojang.math.Transformation;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelState;

public final class UnbakedGeometryHelper {
    private UnbakedGeometryHelper() {}

    public static List<BlockElement> createUnbakedItemElements(int layerIndex, TextureAtlasSprite sprite) {
        // Makes one element per sprite here; NeoForge builds the sprite's front and back faces and
        // its pixel edges.
        return List.of(new BlockElement(new Material(sprite.atlasLocation(), sprite.contents().name()), layerIndex));
    }

    public static List<BakedQuad> bakeElements(List<BlockElement> elements, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState) {
        return elements.stream().map(element -> new BakedQuad(spriteGetter.apply(element.texture()), element.tintIndex())).toList();
    }

    public static ModelState composeRootTransformIntoModelState(ModelState modelState, Transformation rootTransform) {
        return () -> rootTransform.compose(modelState.getRotation());
    }
}
