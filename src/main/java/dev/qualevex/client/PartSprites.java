package dev.qualevex.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.serialization.MapCodec;

import dev.qualevex.Fabrication;
import dev.qualevex.Hardship;
import dev.qualevex.QualeVex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;

/**
 * Client atlas source that builds every part sprite by repainting a grayscale mask PNG from the
 * {@code textures/item/mask} folder in a material's palette, so one mask serves every material.
 *
 * <p>The palette is sampled from the material's source texture: its opaque pixels are sorted by luminance into a
 * 256-entry lookup, so dark mask pixels take the darkest tones and bright pixels the brightest, while the mask's alpha
 * is kept. Head masks additionally get rust and verdigris stain sprites.</p>
 */
public final class PartSprites implements SpriteSource {
    /**
     * The codec has no fields and always decodes to this one shared instance.
     */
    public static final PartSprites INSTANCE = new PartSprites();
    public static final MapCodec<PartSprites> CODEC = MapCodec.unit(INSTANCE);
    /**
     * Assigned outside this class; type() returns whatever it holds, so it must be set before the
     * atlas asks for it.
     */
    static SpriteSourceType type;

    /** material -> source texture path + optional tint ({@code -1} for none). */
    record Source(String texture, int tint) {}

    /**
     * A material with no entry here still gets a palette, from a pack override or from the
     * fallback ramp in palette().
     */
    static final Map<Fabrication.Material, Source> SOURCES = new EnumMap<>(Fabrication.Material.class);

    /** Rust stain colours, dark to light. */
    private static final int[] RUST = {0x4A210F, 0x6E3417, 0x8A4B2A, 0xA85A2C, 0xC46A32};
    /** Verdigris stain colours, dark to light. */
    private static final int[] VERDIGRIS = {0x1F4A42, 0x2E6A5C, 0x3F8F7A, 0x5AAE93, 0x7CC9AD};

    static {
        // Everyday / early-game materials.
        put(Fabrication.Material.FLINT, "minecraft:textures/item/flint.png");
        put(Fabrication.Material.WOOD, "minecraft:textures/block/oak_planks.png");
        put(Fabrication.Material.BONE, "minecraft:textures/block/bone_block_side.png");
        put(Fabrication.Material.LEATHER, "minecraft:textures/item/leather.png");
        // Vanilla tiers.
        put(Fabrication.Material.STONE, "minecraft:textures/block/cobblestone.png");
        put(Fabrication.Material.COPPER, "minecraft:textures/block/copper_block.png");
        put(Fabrication.Material.IRON, "minecraft:textures/block/iron_block.png");
        put(Fabrication.Material.GOLD, "minecraft:textures/block/gold_block.png");
        put(Fabrication.Material.QUARTZ, "minecraft:textures/block/quartz_block_side.png");
        put(Fabrication.Material.AMETHYST, "minecraft:textures/block/amethyst_block.png");
        put(Fabrication.Material.DIAMOND, "minecraft:textures/block/diamond_block.png");
        put(Fabrication.Material.NETHERITE, "minecraft:textures/block/netherite_block.png");
        // Modern tiers.
        put(Fabrication.Material.CARBON, "andrew_tate_meter:textures/item/carbon_plate.png");
        put(Fabrication.Material.LATEX, "andrew_tate_meter:textures/item/latex_resin.png");
        put(Fabrication.Material.MEMBRANE, "andrew_tate_meter:textures/item/polymer_membrane.png");
        put(Fabrication.Material.FLUX, "minecraft:textures/block/glowstone.png");
        put(Fabrication.Material.CHIRAL, "andrew_tate_meter:textures/item/chiral_catalyst.png");
        put(Fabrication.Material.APEX, "andrew_tate_meter:textures/item/apex_core.png");
        put(Fabrication.Material.BLAZE, "minecraft:textures/item/blaze_rod.png");
        // The short grass texture is grayscale in the pack, so fiber gets a green tint on top.
        SOURCES.put(Fabrication.Material.FIBER, new Source("minecraft:textures/block/short_grass.png", 0x7CBD4A));
        put(Fabrication.Material.OBSIDIAN, "minecraft:textures/block/obsidian.png");
        put(Fabrication.Material.PRISMARINE, "minecraft:textures/block/prismarine_bricks.png");
        put(Fabrication.Material.SLIME, "minecraft:textures/block/slime_block.png");
    }

    /**
     * A tint of -1 means the sampled colours are used as they are.
     */
    private static void put(Fabrication.Material material, String texture) {
        SOURCES.put(material, new Source(texture, -1));
    }

    private PartSprites() {
    }

    /** The atlas sprite id for a part mask recoloured to a material: {@code item/part/<mask>/<material>}. */
    public static ResourceLocation sprite(String mask, Fabrication.Material material) {
        // Locale.ROOT keeps the lowercase name independent of the user's locale, so ids stay
        // stable.
        return QualeVex.id("item/part/" + mask + "/" + material.name().toLowerCase(Locale.ROOT));
    }

    /** The rust / verdigris stain sprite: {@code item/rust/<mask>/rust_<stage>} (1 mild .. 3 heavy) or the
     *  {@code verdigris_<stage>} patina. */
    public static ResourceLocation rust(String headMask, boolean verdigris, int stage) {
        return QualeVex.id("item/rust/" + headMask + "/" + (verdigris ? "verdigris_" : "rust_") + stage);
    }

    @Override
    public SpriteSourceType type() {
        return type;
    }

    @Override
    public void run(ResourceManager resources, Output output) {
        // Build a palette LUT per material from its source texture (or a fallback ramp).
        EnumMap<Fabrication.Material, int[]> palettes = new EnumMap<>(Fabrication.Material.class);
        // Each palette is built once per run and then shared by every mask's loaders for that
        // material.
        for (Fabrication.Material material : Fabrication.Material.values()) {
            palettes.put(material, palette(resources, material));
        }
        // Every mask PNG under the mask folder; each becomes a sprite per material.
        Map<ResourceLocation, Resource> masks = resources.listResources(
                "textures/item/mask",
                id -> id.getNamespace().equals("andrew_tate_meter") && id.getPath().endsWith(".png"));
        // The rust stain mask, loaded once; its gray levels decide at which stage each head pixel stains.
        byte[] rustMask = null;
        // If the stain mask is absent or unreadable, no rust or verdigris sprites are registered
        // at all.
        java.util.Optional<Resource> rustResource = resources.getResource(
                QualeVex.id("textures/item/overlay/rust.png"));
        if (rustResource.isPresent()) {
            try (java.io.InputStream in = rustResource.get().open()) {
                rustMask = in.readAllBytes();
            } catch (IOException ignored) {
                rustMask = null;
            }
        }
        for (Map.Entry<ResourceLocation, Resource> entry : masks.entrySet()) {
            String path = entry.getKey().getPath();
            // This strips the folder prefix and the 4-character ".png", so
            // "textures/item/mask/sword_head.png" becomes "sword_head".
            String mask = path.substring("textures/item/mask/".length(), path.length() - 4);
            byte[] bytes;
            try (java.io.InputStream in = entry.getValue().open()) {
                bytes = in.readAllBytes();
            } catch (IOException error) {
                // An unreadable mask is skipped for every material, not just one.
                continue;
            }
            // Only masks whose name ends in "_head" get stain sprites.
            if (rustMask != null && mask.endsWith("_head")) {
                addRust(output, mask, bytes, rustMask);
            }
            for (Fabrication.Material material : Fabrication.Material.values()) {
                int[] lut = palettes.get(material);
                ResourceLocation id = sprite(mask, material);
                // The loader runs later and decodes the captured bytes again for each material.
                output.add(id, loader -> {
                    try (NativeImage source = NativeImage.read(bytes)) {
                        NativeImage image = new NativeImage(NativeImage.Format.RGBA, source.getWidth(), source.getHeight(), true);
                        for (int x = 0; x < source.getWidth(); x++) {
                            for (int y = 0; y < source.getHeight(); y++) {
                                int abgr = source.getPixelRGBA(x, y);
                                int alpha = abgr >>> 24;
                                if (alpha == 0) {
                                    image.setPixelRGBA(x, y, 0);
                                    continue;
                                }
                                // Only the red byte is read, because the mask is expected to be
                                // grayscale with R, G and B equal.
                                int gray = abgr & 0xFF;
                                // The palette holds 0xRRGGBB, while the image wants ABGR, so the
                                // channels are swapped. For example, 0x8A4B2A at alpha 255 is
                                // written as 0xFF2A4B8A.
                                int rgb = lut[gray];
                                // alpha<<24 | B<<16 | G<<8 | R
                                image.setPixelRGBA(x, y, (alpha << 24) | ((rgb & 0xFF) << 16) | (((rgb >> 8) & 0xFF) << 8)
                                        | ((rgb >> 16) & 0xFF));
                            }
                        }
                        return new SpriteContents(id, new FrameSize(image.getWidth(), image.getHeight()), image,
                                ResourceMetadata.EMPTY);
                    } catch (IOException error) {
                        // A mask that fails to decode yields no contents for this id.
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Registers the rust and the verdigris stain sprites, stages 1 (mild) to 3 (heavy), for one head mask. An opaque head
     * pixel is stained once the stage reaches the level its stain-mask gray selects; outline pixels stain one stage
     * earlier, and every heavier stage keeps all pixels of the lighter ones.
     */
    private static void addRust(Output output, String mask, byte[] headBytes, byte[] rustBytes) {
        for (boolean verdigris : new boolean[]{false, true}) {
            int[] colors = verdigris ? VERDIGRIS : RUST;
            for (int stage = 1; stage <= Hardship.MAX_RUST; stage++) {
                // This is an effectively final copy of the loop variable for the lambda.
                int current = stage;
                ResourceLocation id = rust(mask, verdigris, stage);
                output.add(id, loader -> {
                    try (NativeImage head = NativeImage.read(headBytes); NativeImage stain = NativeImage.read(rustBytes)) {
                        int headW = head.getWidth(), headH = head.getHeight();
                        NativeImage image = new NativeImage(NativeImage.Format.RGBA, headW, headH, true);
                        for (int x = 0; x < headW; x++) {
                            for (int y = 0; y < headH; y++) {
                                // Each pixel is cleared first, so every pixel skipped below stays
                                // transparent.
                                image.setPixelRGBA(x, y, 0);
                                if (head.getPixelRGBA(x, y) >>> 24 == 0) {
                                    continue;
                                }
                                // The stain mask is scaled to the head's size.
                                int sx = x * stain.getWidth() / headW;
                                int sy = y * stain.getHeight() / headH;
                                int s = stain.getPixelRGBA(sx, sy);
                                if (s >>> 24 == 0) {
                                    continue;
                                }
                                int gray = s & 0xFF;
                                // A gray of 220 or more stains from stage 1, 140 to 219 from stage
                                // 2, and darker grays only at stage 3.
                                int appears = gray >= 220 ? 1 : gray >= 140 ? 2 : 3;
                                // The border checks short-circuit before the neighbour reads, so
                                // x-1, x+1, y-1 and y+1 always stay inside the image.
                                boolean edge = x == 0 || y == 0 || x == headW - 1 || y == headH - 1
                                        || head.getPixelRGBA(x - 1, y) >>> 24 == 0
                                        || head.getPixelRGBA(x + 1, y) >>> 24 == 0
                                        || head.getPixelRGBA(x, y - 1) >>> 24 == 0
                                        || head.getPixelRGBA(x, y + 1) >>> 24 == 0;
                                if (edge) {
                                    // This can drop to 0, which still means the pixel stains from
                                    // stage 1.
                                    appears--;
                                }
                                // The appear level depends only on the pixel, so each heavier
                                // stage is a superset of the lighter ones.
                                if (appears <= current) {
                                    // Scatter the stain colours per pixel so the patch doesn't read as a flat fill.
                                    int rgb = colors[Math.floorMod(x * 7 + y * 13 + gray, colors.length)];
                                    image.setPixelRGBA(x, y, 0xFF000000 | ((rgb & 0xFF) << 16)
                                            | (((rgb >> 8) & 0xFF) << 8) | ((rgb >> 16) & 0xFF));
                                }
                            }
                        }
                        return new SpriteContents(id, new FrameSize(headW, headH), image, ResourceMetadata.EMPTY);
                    } catch (IOException error) {
                        return null;
                    }
                });
            }
        }
    }

    /** The mask names of a part's layers: handle, head, bind and gem. */
    static List<String> layersOf(String prefix) {
        // Layers are listed in the order handle, head, bind, gem.
        return List.of(prefix + "_handle", prefix + "_head", prefix + "_bind", prefix + "_gem");
    }

    static int[] palette(ResourceManager resources, Fabrication.Material material) {
        ArrayList<int[]> colors = new ArrayList<>();
        Source source = SOURCES.get(material);
        // A pack may ship a hand-painted ramp at textures/item/palette/<material>.png, used untinted in place of the
        // material's source texture.
        ResourceLocation override = QualeVex.id(
                "textures/item/palette/" + material.name().toLowerCase(Locale.ROOT) + ".png");
        // An override applies even to materials that have no SOURCES entry.
        if (resources.getResource(override).isPresent()) {
            source = new Source(override.toString(), -1);
        }
        if (source != null) {
            java.util.Optional<Resource> resource = resources.getResource(
                    ResourceLocation.parse(source.texture()));
            if (resource.isPresent()) {
                try (java.io.InputStream in = resource.get().open(); NativeImage image = NativeImage.read(in)) {
                    // Every column of the top rows is sampled; only mostly opaque pixels count.
                    int size = Math.min(image.getWidth(), image.getHeight());
                    for (int x = 0; x < image.getWidth(); x++) {
                        for (int y = 0; y < size; y++) {
                            int abgr = image.getPixelRGBA(x, y);
                            if ((abgr >>> 24) < 128) {
                                continue;
                            }
                            int r = abgr & 0xFF;
                            int g = (abgr >> 8) & 0xFF;
                            int b = (abgr >> 16) & 0xFF;
                            if (source.tint() != -1) {
                                // The tint multiplies each channel. For example, red 200 under
                                // tint red 0x7C gives 200*124/255 = 97.
                                r = r * ((source.tint() >> 16) & 0xFF) / 255;
                                g = g * ((source.tint() >> 8) & 0xFF) / 255;
                                b = b * (source.tint() & 0xFF) / 255;
                            }
                            colors.add(new int[]{r, g, b});
                        }
                    }
                } catch (IOException ignored) {
                    // A failed read discards any partial samples, so the fallback ramp takes over.
                    colors.clear();
                }
            }
        }
        // Too few sampled colours: add a ramp around the material's base colour.
        if (colors.size() < 4) {
            int c = material.color;
            for (double f : new double[]{0.35, 0.55, 0.75, 0.9, 1.0, 1.12, 1.25}) {
                colors.add(new int[]{clamp(((c >> 16) & 0xFF) * f), clamp(((c >> 8) & 0xFF) * f), clamp((c & 0xFF) * f)});
            }
        }
        // List.sort is stable, so colours of equal luma keep their sampling order.
        colors.sort(Comparator.comparingDouble(PartSprites::luma));
        int[] lut = new int[256];
        for (int gray = 0; gray < 256; gray++) {
            // Grays of 70 or below map to the darkest colour and 248 or above to the brightest.
            // With 7 colours, gray 159 gives t=0.5, which is index 3.
            double t = Math.clamp((gray - 70) / 178.0, 0.0, 1.0);
            int[] c = colors.get((int) Math.round(t * (colors.size() - 1)));
            // The darkest mask tones are pushed further into shadow.
            if (gray < 100) {
                // Truncation means a channel of 200 becomes 156.
                c = new int[]{(int) (c[0] * 0.78), (int) (c[1] * 0.78), (int) (c[2] * 0.78)};
            }
            // The result is packed as 0xRRGGBB with no alpha, and the caller adds the mask's
            // alpha.
            lut[gray] = (c[0] << 16) | (c[1] << 8) | c[2];
        }
        return lut;
    }

    private static double luma(int[] c) {
        // These are the Rec. 601 luma weights.
        return 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
    }

    private static int clamp(double v) {
        // Brightening factors above 1 can exceed 255, so values are capped and then truncated.
        return (int) Math.max(0, Math.min(255, v));
    }
}
