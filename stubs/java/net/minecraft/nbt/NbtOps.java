// Stand-in for the host (not the real game): the NBT format for codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createNumeric(Number value) {
        // Picks the tag by the number's class, so 7 gives an IntTag, 7L a LongTag and 3.5 a
        // FloatTag of 3.5f, with doubles narrowed to float; the game's createNumeric always gives
        // a double tag.
        if (value instanceof Byte b) return ByteTag.valueOf(b);
        if (value instanceof Long l) return LongTag.valueOf(l);
        if (value instanceof Float || value instanceof Double) return FloatTag.valueOf(value.floatValue());
        long whole = value.longValue();
        return whole == (int) whole ? IntTag.valueOf((int) whole) : LongTag.valueOf(whole);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        // Always builds a ListTag, and mixed tag types throw in add, unlike the game, which makes
        // a stream of only int or only long tags into an array tag.
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag compound = new CompoundTag();
        values.forEach(compound::put);
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.getAsByte() != 0)
                : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(list.stream());
        if (input instanceof IntArrayTag ints) return DataResult.success(Arrays.stream(ints.getAsIntArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag longs) return DataResult.success(Arrays.stream(longs.getAsLongArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMapValues(Tag input) {
        return input instanceof CompoundTag compound ? DataResult.success(new LinkedHashMap<>(compound.entries()))
                : DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) return (U) input.copy();
        if (input instanceof CompoundTag compound) {
            Map<String, U> map = new LinkedHashMap<>();
            compound.entries().forEach((key, value) -> map.put(key, convertTo(outOps, value)));
            return outOps.createMap(map);
        }
        if (input instanceof StringTag string) return outOps.createString(string.getAsString());
        if (input instanceof NumericTag number) return outOps.createNumeric(number.getAsNumber());
        return outOps.createList(getStream(input).getOrThrow().map(tag -> convertTo(outOps, tag)));
    }
}
