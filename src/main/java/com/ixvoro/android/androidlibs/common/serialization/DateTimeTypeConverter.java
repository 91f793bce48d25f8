/*
 * Gson adapter that writes a joda DateTime as a JSON string and reads it back with DateTime.parse.
 * It takes effect only once it is registered with a Gson builder for the DateTime type.
 */
package com.ixvoro.android.androidlibs.common.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Writes a joda DateTime as ISO-8601 text, which keeps its instant and offset.
 */
public class DateTimeTypeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // toString gives the ISO-8601 form with the offset, so both the instant and the offset are
        // kept in the text.
        return new JsonPrimitive(src.toString());
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // DateTime.parse accepts only ISO-8601 text and throws IllegalArgumentException on
        // anything else; SerializationTest shows that IntentTransUtil.fromJson then returns null
        // instead of throwing.
        return DateTime.parse(json.getAsString());
    }
}
