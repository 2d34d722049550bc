// Stand-in for the host (not the real game): how chat text travels over the network.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    // Text or key, translatable flag, colour (-1 for none), italic (0 unset, 1 false, 2 true), siblings.
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buffer) {
            return read(buffer);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Component value) {
            write(buffer, value);
        }
    };

    private ComponentSerialization() {
    }

    private static MutableComponent read(ByteBuf buffer) {
        MutableComponent component = new MutableComponent(ByteBufCodecs.STRING_UTF8.decode(buffer), buffer.readBoolean());
        int color = buffer.readInt();
        byte italic = buffer.readByte();
        component.style = new Style(color < 0 ? null : color, italic == 0 ? null : italic == 2);
        for (int i = ByteBufCodecs.VAR_INT.decode(buffer); i > 0; i--) component.siblings.add(read(buffer));
        return component;
    }

    private static void write(ByteBuf buffer, Component value) {
        // A component of any other class goes out as its plain string, losing style and siblings.
        MutableComponent component = value instanceof MutableComponent m ? m : Component.literal(value.getString());
        ByteBufCodecs.STRING_UTF8.encode(buffer, component.text);
        buffer.writeBoolean(component.translatable);
        buffer.writeInt(component.style.color == null ? -1 : component.style.color);
        buffer.writeByte(component.style.italic == null ? 0 : component.style.italic ? 2 : 1);
        ByteBufCodecs.VAR_INT.encode(buffer, component.siblings.size());
        for (Component sibling : component.siblings) write(buffer, sibling);
    }
}
