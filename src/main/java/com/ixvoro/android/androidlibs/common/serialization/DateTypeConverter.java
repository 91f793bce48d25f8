/*
 * Gson adapter that stores a java.util.Date as a bare JSON number of epoch milliseconds and
 * rebuilds the Date from that number, so no date format, locale or zone takes part.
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
import java.util.Date;

/**
 * Writes a java.util.Date as epoch milliseconds, whatever the locale or time zone.
 */
public class DateTypeConverter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // getTime is milliseconds since the epoch in UTC, so new Date(1781234567891L) is written
        // as the number 1781234567891.
        return new JsonPrimitive(src.getTime());
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsLong throws NumberFormatException on non-numeric text such as "not a date", and
        // SerializationTest shows that this ends as null from IntentTransUtil.fromJson.
        return new Date(json.getAsLong());
    }
}
