// Stand-in for the host (not the real game): the JSON format for codecs, on Gson trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> values) {
        JsonObject object = new JsonObject();
        values.forEach(object::add);
        return object;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // Booleans fail here; the library's JsonOps reads true and false as 1 and 0.
        if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber())
            return DataResult.success(input.getAsNumber());
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive()) {
            JsonPrimitive primitive = input.getAsJsonPrimitive();
            if (primitive.isBoolean()) return DataResult.success(primitive.getAsBoolean());
            // With intValue, 256 reads as true; the library tests byteValue, so 256 reads as
            // false.
            if (primitive.isNumber()) return DataResult.success(primitive.getAsNumber().intValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isString())
            return DataResult.success(input.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input != null && input.isJsonArray()) return DataResult.success(input.getAsJsonArray().asList().stream());
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMapValues(JsonElement input) {
        if (input != null && input.isJsonObject()) return DataResult.success(new LinkedHashMap<>(input.getAsJsonObject().asMap()));
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps == this) return (U) input.deepCopy();
        if (input.isJsonObject()) {
            Map<String, U> map = new LinkedHashMap<>();
            input.getAsJsonObject().asMap().forEach((key, value) -> map.put(key, convertTo(outOps, value)));
            return outOps.createMap(map);
        }
        if (input.isJsonArray()) return outOps.createList(input.getAsJsonArray().asList().stream().map(e -> convertTo(outOps, e)));
        // A JsonNull reaches this call and throws; the library turns it into the target's empty
        // value.
        JsonPrimitive primitive = input.getAsJsonPrimitive();
        if (primitive.isBoolean()) return outOps.createBoolean(primitive.getAsBoolean());
        if (primitive.isString()) return outOps.createString(primitive.getAsString());
        BigDecimal number = primitive.getAsBigDecimal();
        // Only int, long or double come out; the library also narrows values to byte, short and
        // float.
        if (number.stripTrailingZeros().scale() > 0) return outOps.createNumeric(number.doubleValue());
        long whole = number.longValue();
        return outOps.createNumeric(whole == (int) whole ? (Number) (int) whole : (Number) whole);
    }
}
