/*
 * Gson adapter that writes a Date as a JSON string made by DateUtils.formatDate and reads it back
 * through DateUtils.parseString, which is given the requested Date class. Both Gson mappers
 * register the one shared INSTANCE for each Date class that appears in the DateUtils format map.
 */
package framework.bean.mapping.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import framework.core.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.Date;

public class DefaultDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    public static final DefaultDateTypeAdapter INSTANCE = new DefaultDateTypeAdapter();

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // The cast holds because the adapter is registered only for Date classes; a JSON element
        // that is not a primitive makes getAsJsonPrimitive throw.
        return DateUtils.parseString((Class<? extends Date>) typeOfT, json.getAsJsonPrimitive().getAsString());
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(DateUtils.formatDate(src));
    }
}
