// Stand-in for the host (not the real game): the English text of translation keys, from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerResources;

public final class Language {
    private static Language instance;
    private final Map<String, String> text = new HashMap<>();

    private Language() {
        for (Map.Entry<ResourceLocation, JsonObject> file : ServerResources.read("assets", "lang"))
            if (file.getKey().getPath().equals("en_us"))
                for (Map.Entry<String, JsonElement> entry : file.getValue().entrySet())
                    text.put(entry.getKey(), entry.getValue().getAsString());
    }

    /** Loaded once, on first use. */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** The text of the key, or the key itself when no file names it. */
    public String getOrDefault(String key) { return text.getOrDefault(key, key); }

    /** A line laid out for drawing, left to right. */
    public net.minecraft.util.FormattedCharSequence getVisualOrder(net.minecraft.network.chat.FormattedText text) { return text::getString; }
}
