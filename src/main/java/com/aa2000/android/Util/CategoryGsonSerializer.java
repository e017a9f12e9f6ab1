/*
 * Gson adapter that stores Category values with their concrete subclass. serialize wraps each
 * object in a JSON object holding the runtime class's simple name under "type" and its fields
 * under "properties". deserialize reverses this by loading that class from Category's own package.
 * It does not handle a bare, unwrapped object.
 */
package com.aa2000.android.Util;

import com.aa2000.android.Model.Category;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CategoryGsonSerializer implements JsonSerializer<Category>, JsonDeserializer<Category> {
    @Override
    public JsonElement serialize(Category category, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.add("type", new JsonPrimitive(category.getClass().getSimpleName()));
        // Serializes against the runtime class, so the subclass's own fields are written, not only
        // those declared on Category.
        jsonObject.add("properties", context.serialize(category, category.getClass()));
        return jsonObject;
    }

    @Override
    public Category deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        try {
            // Reads the "type"/"properties" wrapper written by serialize and deserializes the
            // properties as the recorded subclass, resolved in the Category package.
            final String className = Category.class.getPackage().getName() + "." + jsonObject.get("type").getAsString();
            // For example, a "type" of "Airport" resolves to com.aa2000.android.Model.Airport.
            return context.deserialize(jsonObject.get("properties"), Class.forName(className));
        } catch (final ClassNotFoundException cnfe){
            // A name with no matching class becomes a JsonParseException whose message shows the
            // requested type, not the unknown name.
            throw new JsonParseException("Unknown element type: " + type.toString(), cnfe);
        }
    }
}
