// Stand-in for the host (not the real game): reads the data packs on the class path (the stand-in's built-in one under vanilla/, then the mod's) into tags, damage types, recipes and block loot tables.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.crafting.CookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class ServerResources {
    private static final String[] PACKS = {"vanilla/", ""};
    private static final Map<ResourceLocation, JsonObject> LOOT = new HashMap<>();
    private static volatile boolean loaded;

    private ServerResources() {}

    /** Every JSON file under {@code <pack><root>/<namespace>/<dir>/}, pack by pack, as (namespace:path without .json, content). */
    public static List<Map.Entry<ResourceLocation, JsonObject>> read(String root, String dir) {
        List<Map.Entry<ResourceLocation, JsonObject>> found = new ArrayList<>();
        try {
            for (String pack : PACKS)
                for (URL url : Collections.list(ServerResources.class.getClassLoader().getResources(pack + root))) {
                    List<Path> namespaces;
                    try (Stream<Path> list = Files.list(path(url))) {
                        namespaces = list.sorted().toList();
                    }
                    for (Path namespace : namespaces) {
                        Path folder = namespace.resolve(dir);
                        if (!Files.isDirectory(folder)) continue;
                        List<Path> files;
                        try (Stream<Path> walk = Files.walk(folder)) {
                            files = walk.filter(f -> f.toString().endsWith(".json")).sorted().toList();
                        }
                        for (Path file : files) {
                            String rel = folder.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    namespace.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                            found.add(Map.entry(id, JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
                        }
                    }
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Reading " + root + "/*/" + dir + " failed", e);
        }
        return found;
    }

    private static Path path(URL url) throws Exception {
        URI uri = url.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened before
            }
        }
        return Path.of(uri);
    }

    /** Once per JVM, on first use: tags into the registries, damage types into theirs, block loot tables kept. */
    public static void bootstrap() {
        if (!loaded) load();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        BuiltInRegistries.REGISTRY.key(); // the built-in registries exist before tags bind to them
        Map<TagKey<?>, List<String>> raw = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> file : read("data", "tags")) {
            String path = file.getKey().getPath();
            int cut = path.indexOf('/', path.startsWith("worldgen/") ? 9 : 0);
            ResourceKey<Registry<Object>> registry =
                    ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(path.substring(0, cut)));
            TagKey<?> tag = TagKey.create(registry,
                    ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(cut + 1)));
            List<String> values = raw.computeIfAbsent(tag, t -> new ArrayList<>());
            // The "replace" flag of a tag file is not read here, so every pack's values add to the
            // tag, where the game lets "replace": true drop the earlier ones; the "required" flag
            // of an object value is ignored as well.
            for (JsonElement value : file.getValue().getAsJsonArray("values"))
                values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
        }
        for (TagKey tag : raw.keySet()) registry(tag.registry()).bindTag(tag, members(raw, tag, new HashSet<>()));
        MappedRegistry<DamageType> damageTypes = registry(Registries.DAMAGE_TYPE);
        // Only message_id and exhaustion are read here, while the game's damage type also carries
        // scaling, effects and a death message type.
        for (Map.Entry<ResourceLocation, JsonObject> file : read("data", "damage_type"))
            damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, file.getKey()), new DamageType(
                    file.getValue().get("message_id").getAsString(), file.getValue().get("exhaustion").getAsFloat()));
        for (Map.Entry<ResourceLocation, JsonObject> file : read("data", "loot_table")) LOOT.put(file.getKey(), file.getValue());
    }

    private static <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = MappedRegistry.byKey(key);
        return registry != null ? registry : new MappedRegistry<>(key);
    }

    /** A tag's ids, with {@code #tag} references expanded. */
    private static Set<ResourceLocation> members(Map<TagKey<?>, List<String>> raw, TagKey<?> tag, Set<TagKey<?>> seen) {
        Set<ResourceLocation> ids = new HashSet<>();
        // A reference to a tag that no pack defines adds nothing here, where the game logs the
        // missing reference and leaves the referring tag out.
        if (!seen.add(tag)) return ids;
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#"))
                ids.addAll(members(raw, TagKey.create(tag.registry(), ResourceLocation.parse(value.substring(1))), seen));
            else ids.add(ResourceLocation.parse(value));
        }
        return ids;
    }

    // ---- recipes ----

    /** Every recipe of the packs (a later pack's file replaces an earlier one's); recipes naming unknown items are left out. */
    public static List<RecipeHolder<?>> recipes() {
        Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> file : read("data", "recipe")) {
            Recipe<?> recipe;
            try {
                recipe = recipe(file.getValue());
            } catch (IllegalArgumentException unknownItem) {
                recipe = null;
            }
            byId.remove(file.getKey());
            if (recipe != null) byId.put(file.getKey(), new RecipeHolder<>(file.getKey(), recipe));
        }
        return List.copyOf(byId.values());
    }

    private static Recipe<?> recipe(JsonObject json) {
        ItemStack result = new ItemStack(item(json.getAsJsonObject("result").get("id").getAsString()),
                json.getAsJsonObject("result").has("count") ? json.getAsJsonObject("result").get("count").getAsInt() : 1);
        NonNullList<Ingredient> ingredients = NonNullList.create();
        switch (ResourceLocation.parse(json.get("type").getAsString()).getPath()) {
            case "crafting_shaped" -> {
                List<String> rows = json.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList();
                JsonObject key = json.getAsJsonObject("key");
                for (String row : rows)
                    for (char c : row.toCharArray())
                        ingredients.add(c == ' ' ? Ingredient.EMPTY : ingredient(key.get(String.valueOf(c))));
                // The pattern is taken as written, with its width from the first row, while the
                // game trims empty outer rows and columns and rejects rows of unequal width.
                return new ShapedRecipe(rows.getFirst().length(), rows.size(), ingredients, result);
            }
            case "crafting_shapeless" -> {
                for (JsonElement element : json.getAsJsonArray("ingredients")) ingredients.add(ingredient(element));
                return new ShapelessRecipe(result, ingredients);
            }
            case "smelting" -> { return new CookingRecipe(RecipeType.SMELTING, ingredient(json.get("ingredient")), result); }
            case "blasting" -> { return new CookingRecipe(RecipeType.BLASTING, ingredient(json.get("ingredient")), result); }
            case "smoking" -> { return new CookingRecipe(RecipeType.SMOKING, ingredient(json.get("ingredient")), result); }
            case "campfire_cooking" -> {
                return new CookingRecipe(RecipeType.CAMPFIRE_COOKING, ingredient(json.get("ingredient")), result);
            }
            // Recipe types other than these six give null and are left out of recipes(), while the
            // game also loads the others, such as smithing, stonecutting and special crafting.
            default -> { return null; }
        }
    }

    /** {"item": id}, {"tag": id} or a list of those. */
    private static Ingredient ingredient(JsonElement json) {
        List<ItemStack> options = new ArrayList<>();
        for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            JsonObject choice = element.getAsJsonObject();
            if (choice.has("item")) options.add(new ItemStack(item(choice.get("item").getAsString())));
            else {
                TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(choice.get("tag").getAsString()));
                // A tag choice becomes the items bound to that tag when the recipe is read, while
                // the game's ingredient keeps the tag and resolves it later.
                for (Item item : BuiltInRegistries.ITEM)
                    if (item.builtInRegistryHolder().is(tag)) options.add(new ItemStack(item));
            }
        }
        return Ingredient.of(options.toArray(ItemStack[]::new));
    }

    private static Item item(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        Item item = BuiltInRegistries.ITEM.get(key);
        if (!BuiltInRegistries.ITEM.getKey(item).equals(key)) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    // ---- block loot ----

    /**
     * Rolls the block's loot table {@code <namespace>:blocks/<path>}: each pool whose conditions hold rolls its
     * entries (items with set_count, fixed or uniform, and copy_state; an empty stack drops nothing); conditions:
     * block_state_property and random_chance.
     */
    public static List<ItemStack> blockDrops(BlockState state, RandomSource random) {
        bootstrap();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return roll(LOOT.get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())), state, random);
    }

    /** Rolls the entity's loot table {@code <namespace>:entities/<path>} the same way (no block state to test). */
    public static List<ItemStack> entityDrops(ResourceLocation id, RandomSource random) {
        bootstrap();
        return roll(LOOT.get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath())), null, random);
    }

    private static List<ItemStack> roll(JsonObject table, BlockState state, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        if (table == null || !table.has("pools")) return drops;
        for (JsonElement poolJson : table.getAsJsonArray("pools")) {
            JsonObject pool = poolJson.getAsJsonObject();
            if (!holds(pool, state, random)) continue;
            // Here rolls is a plain whole number; the game also takes number providers, adds
            // bonus_rolls and picks among the passing entries by weight rather than taking the
            // first one.
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls; roll++)
                for (JsonElement entryJson : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryJson.getAsJsonObject();
                    if (!holds(entry, state, random)) continue;
                    // Every entry is read as an item entry, while the game also has tag, loot
                    // table, empty, alternatives, group and sequence entries.
                    ItemStack stack = new ItemStack(item(entry.get("name").getAsString()));
                    if (entry.has("functions"))
                        for (JsonElement function : entry.getAsJsonArray("functions")) apply(function.getAsJsonObject(), stack, state, random);
                    if (!stack.isEmpty()) drops.add(stack);
                    break; // one entry per roll: the first whose conditions hold
                }
        }
        return drops;
    }

    private static boolean holds(JsonObject json, BlockState state, RandomSource random) {
        if (!json.has("conditions")) return true;
        for (JsonElement element : json.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            switch (ResourceLocation.parse(condition.get("condition").getAsString()).getPath()) {
                case "random_chance" -> {
                    if (random.nextFloat() >= condition.get("chance").getAsFloat()) return false;
                }
                case "block_state_property" -> {
                    for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                        Property<?> property = property(state, wanted.getKey());
                        // Only exact string values are matched, while the game's property
                        // condition also takes min and max ranges.
                        if (property == null || !name(state.getValue(property)).equals(wanted.getValue().getAsString())) return false;
                    }
                }
                default -> {
                    // other conditions are not simulated and hold
                }
            }
        }
        return true;
    }

    private static void apply(JsonObject function, ItemStack stack, BlockState state, RandomSource random) {
        switch (ResourceLocation.parse(function.get("function").getAsString()).getPath()) {
            // The function's own conditions and set_count's add flag are ignored here, so the
            // count is always replaced; the game honours both.
            case "set_count" -> stack.setCount(count(function.get("count"), random));
            case "copy_state" -> {
                BlockItemStateProperties copied = stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY);
                for (JsonElement name : function.getAsJsonArray("properties")) {
                    Property<?> property = property(state, name.getAsString());
                    if (property != null) copied = with(copied, property, state);
                }
                stack.set(DataComponents.BLOCK_STATE, copied);
            }
            default -> {
                // other functions are not simulated
            }
        }
    }

    /** A fixed count, or a uniform one from min to max inclusive. */
    private static int count(JsonElement count, RandomSource random) {
        if (count.isJsonPrimitive()) return count.getAsInt();
        int min = count.getAsJsonObject().get("min").getAsInt();
        // Only fixed and uniform counts are read, while the game also has binomial, score and
        // other number providers.
        return min + random.nextInt(count.getAsJsonObject().get("max").getAsInt() - min + 1);
    }

    private static Property<?> property(BlockState state, String name) {
        for (Property<?> property : state.getProperties()) if (property.getName().equals(name)) return property;
        return null;
    }

    private static <T extends Comparable<T>> BlockItemStateProperties with(BlockItemStateProperties to, Property<T> property, BlockState state) {
        return to.with(property, state.getValue(property));
    }

    private static String name(Object value) {
        return value instanceof StringRepresentable named ? named.getSerializedName() : String.valueOf(value);
    }
}
