/*
 * Supplies item geometry, read from model JSON, that bakes into a composite model of stacked
 * sprite layers. At bake time one fallback model is composed with iron (and wood handle)
 * materials. After that, per-stack models are composed lazily by the Resolver override. Part items
 * draw one mask sprite chosen by part kind and material shape. Gear items stack handle, head,
 * optional rust, binding, gem and broken layers. Resolver keeps composed models in a concurrent
 * map keyed by a string. It reads sprites through the bake-time getter only inside bake, and from
 * the live block atlas afterwards.
 */
package dev.qualevex.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mojang.math.Transformation;

import dev.qualevex.Fabrication;
import dev.qualevex.ModularItems;
import dev.qualevex.QualeVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.NeoForgeRenderTypes;
import net.neoforged.neoforge.client.RenderTypeGroup;
import net.neoforged.neoforge.client.model.CompositeModel;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;
import net.neoforged.neoforge.client.model.geometry.UnbakedGeometryHelper;

/**
 * Item geometry for modular parts and gear: each stack's model is composed from layered part
 * sprites and cached by its parts, materials, damage and rust.
 */
public final class ModularModel implements IUnbakedGeometry<ModularModel> {

    /**
     * Model JSON reaches this class through read, where absent "blueprint" or "part" keys become
     * empty strings.
     */
    public static final IGeometryLoader<ModularModel> LOADER = ModularModel::read;

    // Empty blueprint → a part item model. Set → a modular gear whose model is composed per item.
    private final String blueprint;
    /**
     * Names a ModularItems.Part constant for part items; a non-empty value sends resolve down the
     * part path, and valueOf requires an exact constant name.
     */
    private final String part;

    private ModularModel(String blueprint, String part) {
        this.blueprint = blueprint;
        this.part = part;
    }

    private static ModularModel read(JsonObject json, JsonDeserializationContext context) {
        return new ModularModel(
                json.has("blueprint") ? json.get("blueprint").getAsString() : "",
                json.has("part") ? json.get("part").getAsString() : "");
    }

    /**
     * A material whose style is zero gives knapped sprites; any other style, or a null material,
     * gives forged.
     */
    static String shape(Fabrication.Material head) {
        return (head == null || head.style() != 0) ? "forged" : "knapped";
    }

    /**
     * Handle, binding and plating masks ignore the shape, while the other parts embed it, e.g.
     * PICKAXE_HEAD with a style-zero material gives "pickaxe_knapped_head"; knife and sword blades
     * also end in "_head".
     */
    static String partMask(ModularItems.Part part, Fabrication.Material material) {
        String shape = shape(material);
        return switch (part) {
            case PICKAXE_HEAD -> "pickaxe_" + shape + "_head";
            case HATCHET_HEAD -> "hatchet_" + shape + "_head";
            case MATTOCK_HEAD -> "mattock_" + shape + "_head";
            case HOE_HEAD -> "hoe_" + shape + "_head";
            case KNIFE_BLADE -> "knife_" + shape + "_head";
            case SWORD_BLADE -> "sword_" + shape + "_head";
            case WRENCH_JAW -> "wrench_" + shape + "_head";
            case HANDLE -> "part_handle";
            case BINDING -> "part_binding";
            case PLATING -> "part_plating";
            case SAW_BLADE -> "saw_" + shape + "_head";
        };
    }

    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
                           Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState, ItemOverrides overrides) {
        // Fold the context's root transform into the model state.
        Transformation rootTransform = context.getRootTransform();
        // Composing is skipped when the root transform is identity, so the given state is used
        // unchanged.
        ModelState state = rootTransform.isIdentity() ? modelState
                : UnbakedGeometryHelper.composeRootTransformIntoModelState(modelState, rootTransform);

        Resolver resolver = new Resolver(context, state);
        // During baking, sprites come from the provided getter.
        resolver.bakeSprites = id -> spriteGetter.apply(new Material(TextureAtlas.LOCATION_BLOCKS, id));
        BakedModel fallback;
        // With no blueprint the fallback is the part's mask drawn in iron, so part must then name
        // a Part constant.
        if (blueprint.isEmpty()) {
            fallback = resolver.compose(List.of(PartSprites.sprite(partMask(
                    ModularItems.Part.valueOf(part), Fabrication.Material.IRON), Fabrication.Material.IRON)));
        } else {
            // Slot order is head, handle, bind, then gem slots: the fallback has an iron head, a
            // wood handle, -1 in the last three slots and no broken overlay.
            fallback = resolver.compose(layers(Fabrication.Blueprint.valueOf(blueprint),
                    new int[]{Fabrication.Material.IRON.ordinal(), Fabrication.Material.WOOD.ordinal(), -1, -1, -1},
                    false));
        }
        // resolve returns this model whenever a stack lacks usable data.
        resolver.fallback = fallback;
        // Cleared so any compose after baking pulls sprites from the live block atlas instead of
        // the bake-time getter.
        resolver.bakeSprites = null;
        return fallback;
    }

    /** The handle/head/bind/gem sprite layers for a gear item, without rust. */
    static List<ResourceLocation> layers(Fabrication.Blueprint blueprint, int[] parts, boolean broken) {
        return layers(blueprint, parts, broken, 0);
    }

    /** Overload adding a rust overlay on iron or copper heads when rust is above zero. */
    static List<ResourceLocation> layers(Fabrication.Blueprint blueprint, int[] parts, boolean broken, int rust) {
        // An unknown head falls back to wood, and a missing or unknown handle slot also falls back
        // to wood.
        Fabrication.Material head = Fabrication.Material.at(parts[0]);
        if (head == null) head = Fabrication.Material.WOOD;
        Fabrication.Material handle = parts.length > 1 && Fabrication.Material.at(parts[1]) != null
                ? Fabrication.Material.at(parts[1]) : Fabrication.Material.WOOD;
        // Every layer name shares this prefix, e.g. a blueprint constant SWORD with a style-zero
        // head gives "sword_knapped", then "sword_knapped_handle" and "sword_knapped_head".
        String base = blueprint.name().toLowerCase(Locale.ROOT) + "_" + shape(head);
        ArrayList<ResourceLocation> layers = new ArrayList<>();
        layers.add(PartSprites.sprite(base + "_handle", handle));
        layers.add(PartSprites.sprite(base + "_head", head));
        // Rust is drawn directly over the head and only for iron or copper; the boolean tells
        // PartSprites which of the two it is.
        if (rust > 0 && (head == Fabrication.Material.IRON || head == Fabrication.Material.COPPER))
            layers.add(PartSprites.rust(base + "_head", head == Fabrication.Material.COPPER, rust));
        Fabrication.Material bind = parts.length > 2 ? Fabrication.Material.at(parts[2]) : null;
        if (bind != null) layers.add(PartSprites.sprite(base + "_bind", bind));
        Fabrication.Material gem = null;
        // The first known material in slot 3 or later becomes the gem, and any later ones are
        // ignored.
        for (int i = 3; i < parts.length && gem == null; i++) gem = Fabrication.Material.at(parts[i]);
        if (gem != null) layers.add(PartSprites.sprite(base + "_gem", gem));
        // Added last so the broken overlay draws over every other layer.
        if (broken) layers.add(QualeVex.id("item/gear_broken"));
        return layers;
    }

    /**
     * Passed as the overrides of every model it composes, so each composed model routes later
     * resolve calls back into this same cache.
     */
    private final class Resolver extends ItemOverrides {
        final IGeometryBakingContext context;
        final ModelState state;
        final Map<String, BakedModel> cache = new ConcurrentHashMap<>();
        BakedModel fallback;
        Function<ResourceLocation, TextureAtlasSprite> bakeSprites;

        Resolver(IGeometryBakingContext context, ModelState state) {
            this.context = context;
            this.state = state;
        }

        BakedModel compose(List<ResourceLocation> sprites) {
            // bakeSprites is only set during bake; otherwise sprites come from the block atlas
            // already loaded by the model manager.
            Function<ResourceLocation, TextureAtlasSprite> atlas = bakeSprites != null ? bakeSprites
                    : Minecraft.getInstance().getModelManager()
                            .getAtlas(TextureAtlas.LOCATION_BLOCKS)::getSprite;
            RenderTypeGroup types = new RenderTypeGroup(
                    RenderType.translucent(), NeoForgeRenderTypes.ITEM_UNSORTED_TRANSLUCENT.get());
            // The particle uses the second layer, which is the head for gear, or the only layer
            // when there is one: size 1 gives index 0, size 3 gives index 1.
            TextureAtlasSprite particle = atlas.apply(sprites.get(Math.min(1, sprites.size() - 1)));
            CompositeModel.Baked.Builder builder = CompositeModel.Baked.builder(
                    context, particle, this, context.getTransforms());
            for (int i = 0; i < sprites.size(); i++) {
                TextureAtlasSprite sprite = atlas.apply(sprites.get(i));
                // The layer index i is passed to each element, and every layer gets its own quads
                // under the same translucent render types.
                List<BlockElement> elements = UnbakedGeometryHelper.createUnbakedItemElements(i, sprite);
                List<BakedQuad> quads = UnbakedGeometryHelper.bakeElements(elements, element -> sprite, state);
                builder.addQuads(types, quads);
            }
            return builder.build();
        }

        @Override
        public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
            if (!part.isEmpty()) {
                Fabrication.Material material = Fabrication.partMaterial(stack);
                // Stacks with no part material show the iron fallback rather than building a new
                // model.
                if (material == null) return fallback;
                String mask = partMask(ModularItems.Part.valueOf(part), material);
                // Keyed by mask and material, so two materials that share a shape still get
                // separate entries.
                return cache.computeIfAbsent(mask + "/" + material,
                        key -> compose(List.of(PartSprites.sprite(mask, material))));
            }
            Fabrication.Blueprint pattern = Fabrication.pattern(stack);
            // Non-gear patterns and stacks with an unknown head slot show the fallback.
            if (pattern == null || !pattern.gear()) return fallback;
            int[] parts = Fabrication.parts(stack);
            if (Fabrication.Material.at(parts[0]) == null) return fallback;
            boolean broken = Fabrication.isBroken(stack);
            int rust = Fabrication.rust(stack);
            // The key joins pattern, slot array, broken flag and rust, e.g. a pattern, "[0, 1, -1,
            // -1, -1]", "false" and "0" concatenated.
            String key = pattern + Arrays.toString(parts) + broken + rust;
            // The gear path wipes the whole cache once it exceeds 4096 entries so it cannot grow
            // without limit; the part path has no such check.
            if (cache.size() > 4096) cache.clear();
            return cache.computeIfAbsent(key, k -> compose(layers(pattern, parts, broken, rust)));
        }
    }
}
