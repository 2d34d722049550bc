// Stand-in for the host (not the real game): posted on the mod bus to register atlas sprite source types by id.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpriteSourceTypesEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, SpriteSourceType> types;

    public RegisterSpriteSourceTypesEvent(Map<ResourceLocation, SpriteSourceType> types) {
        this.types = types;
    }

    public SpriteSourceType register(ResourceLocation id, MapCodec<? extends SpriteSource> codec) {
        SpriteSourceType type = new SpriteSourceType(codec);
        types.put(id, type);
        return type;
    }
}
