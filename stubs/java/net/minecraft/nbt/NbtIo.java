// Stand-in for the host (not the real game): writes and reads NBT as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        // Writes only the compound's body, unlike the game, which first writes its type byte and
        // an empty name; read here expects the same bare form.
        tag.write(output);
    }

    public static CompoundTag read(DataInput input) throws IOException {
        return (CompoundTag) read(Tag.TAG_COMPOUND, input);
    }

    private static Tag read(int type, DataInput input) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(input.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(input.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(input.readFloat());
            case Tag.TAG_STRING: return StringTag.valueOf(input.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] values = new int[input.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = input.readInt();
                return new IntArrayTag(values);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] values = new long[input.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = input.readLong();
                return new LongArrayTag(values);
            }
            case Tag.TAG_LIST: {
                int elementType = input.readByte();
                ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) list.add(read(elementType, input));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (int i = input.readInt(); i > 0; i--) {
                    String key = input.readUTF();
                    compound.put(key, read(input.readByte(), input));
                }
                return compound;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
