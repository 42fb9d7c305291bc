/*
 * Converts Function subclasses to and from JSON through Gson by mapping each integer constructor
 * tag to a concrete Type. Delegates must be registered with addDelegate before any conversion. In
 * both directions the adapter looks up the tag and hands the work to the Gson context with that
 * subtype; an unknown tag throws IllegalStateException.
 */
package com.evritix.cryptotrader.common.functions;

import android.util.SparseArray;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FunctionsGsonTypeAdapter implements JsonSerializer<Function>, JsonDeserializer<Function> {

    private final SparseArray<Type> types = new SparseArray<>();

    public void addDelegate(int constructor, Type type) {
        // Each tag maps to one type, so registering 900 a second time throws instead of replacing
        // the first type.
        if (types.indexOfKey(constructor) >= 0) {
            throw new IllegalStateException("Object with constructor " + constructor + " already exists: " + types.get(constructor));
        }
        types.put(constructor, type);
    }

    @Override
    public JsonElement serialize(Function src, Type typeOfSrc, JsonSerializationContext context) {
        int constructor = src.getConstructor();
        Type type = types.get(constructor);
        if (type == null) {
            throw new IllegalStateException("There's no type registered for constructor: " + constructor);
        }
        // Serializing as the registered subtype writes that subtype's fields, including the
        // inherited constructor field that deserialize reads back.
        return context.serialize(src, type);
    }

    @Override
    public Function deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The tag comes from the JSON "constructor" property. If the property is absent, get
        // returns null and getAsInt fails.
        int constructor = json.getAsJsonObject().get("constructor").getAsInt();
        Type type = types.get(constructor);
        if (type == null) {
            throw new IllegalStateException("There's no type registered for constructor: " + constructor);
        }
        return context.deserialize(json, type);
    }

}
