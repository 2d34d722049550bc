// Stand-in for the host (not the real game): the advancements of the data packs, each criterion decoded through its trigger's codec.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        for (Map.Entry<ResourceLocation, JsonObject> file : ServerResources.read("data", "advancement")) {
            Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : file.getValue().getAsJsonObject("criteria").entrySet()) {
                JsonObject json = entry.getValue().getAsJsonObject();
                CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(ResourceLocation.parse(json.get("trigger").getAsString()));
                // An unknown trigger or bad conditions stop the whole load here, where the game
                // logs the broken advancement and skips it; only criteria are kept, with no
                // parent, display, rewards or requirements.
                if (trigger == null) throw new IllegalStateException("Unknown trigger in " + file.getKey());
                criteria.put(entry.getKey(), criterion(trigger, json.has("conditions") ? json.get("conditions") : new JsonObject()));
            }
            advancements.put(file.getKey(), new AdvancementHolder(file.getKey(), criteria));
        }
    }

    private static <T> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonElement conditions) {
        return new Criterion<>(trigger, trigger.codec().parse(JsonOps.INSTANCE, conditions).getOrThrow());
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }
}
