/*
 * Gson deserializer that tries, in turn, a numeric timestamp, then each zoned pattern, then each
 * local pattern, and returns the first Date that parses. The order matters:
 * SimpleDateFormat.parse(String) stops at the end of the pattern and ignores any trailing text. A
 * shorter or zone-less pattern tried first would therefore accept a longer value and silently drop
 * its fraction or its zone.
 */
package com.belrelia.sdk.core.http.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the API's dates: epoch milliseconds or ISO-8601 text with or without milliseconds and
 * zone ("Z" or an offset). Text without a zone is read in the device zone. An unreadable value
 * gives null.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    private static final String[] ZONED_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ"
    };

    private static final String[] LOCAL_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return null;
        }
        // A JSON number is taken as epoch milliseconds, with no zone involved.
        if (json.getAsJsonPrimitive().isNumber()) {
            return new Date(json.getAsLong());
        }
        String value = json.getAsString().trim();
        if (value.isEmpty()) {
            return null;
        }
        for (String pattern : ZONED_FORMATS) {
            Date date = parse(value, pattern, null);
            if (date != null) {
                return date;
            }
        }
        // Zone-less text is read in TimeZone.getDefault(), so the same value gives different
        // instants on devices in different zones.
        for (String pattern : LOCAL_FORMATS) {
            Date date = parse(value, pattern, TimeZone.getDefault());
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(String value, String pattern, TimeZone zone) {
        // A new format per call means no SimpleDateFormat is shared between calls or threads;
        // Locale.US keeps the reading of digits and patterns independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over into
        // the next year.
        format.setLenient(false);
        if (zone != null) {
            format.setTimeZone(zone);
        }
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
