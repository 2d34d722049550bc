// Stand-in for the host (not the real game): stream codecs for common values on a byte buffer.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(ByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            // Decoding through VAR_LONG accepts up to ten bytes and keeps the low 32 bits, where
            // the game rejects a VarInt longer than five bytes.
            return (int) VAR_LONG.decode(buffer).longValue();
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            VAR_LONG.encode(buffer, value & 0xFFFFFFFFL);
        }
    };

    // Seven bits a byte, low bits first; the high bit says more bytes follow.
    StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buffer) {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 70) throw new IllegalStateException("VarLong too big");
                byte b = buffer.readByte();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        }

        @Override
        public void encode(ByteBuf buffer, Long value) {
            long rest = value;
            while ((rest & ~0x7FL) != 0) {
                buffer.writeByte((int) (rest & 0x7F) | 0x80);
                rest >>>= 7;
            }
            buffer.writeByte((int) rest);
        }
    };

    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            // No length cap here; the game's STRING_UTF8 rejects strings over 32767 characters in
            // both directions.
            byte[] bytes = new byte[VAR_INT.decode(buffer)];
            buffer.readBytes(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };

    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        @Override
        public CompoundTag decode(ByteBuf buffer) {
            try {
                return NbtIo.read(new ByteBufInputStream(buffer));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void encode(ByteBuf buffer, CompoundTag value) {
            try {
                NbtIo.write(value, new ByteBufOutputStream(buffer));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    // A count then the elements; more than maxSize elements fails both ways.
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buffer) {
                int size = VAR_INT.decode(buffer);
                // The game throws DecoderException here and EncoderException on write, not these
                // exception types.
                if (size > maxSize) throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
                List<V> list = new ArrayList<>(Math.min(size, 65536));
                for (int i = 0; i < size; i++) list.add(element.decode(buffer));
                return list;
            }

            @Override
            public void encode(B buffer, List<V> value) {
                if (value.size() > maxSize) throw new IllegalArgumentException(value.size() + " elements exceeded max size of: " + maxSize);
                VAR_INT.encode(buffer, value.size());
                for (V v : value) element.encode(buffer, v);
            }
        };
    }
}
