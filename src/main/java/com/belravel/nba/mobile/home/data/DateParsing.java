/*
 * Tries the patterns in order and returns the first match. DateFormat.parse(String) accepts a
 * match on just the start of the text, so the longer patterns come first. Otherwise
 * "2020-01-02T10:00" would match "yyyy-MM-dd" and lose its time. Patterns without a zone read the
 * time in the device's default zone.
 */
package com.belravel.nba.mobile.home.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Reads the ISO 8601 date-times of the card data feeds. */
public final class DateParsing {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"
    };

    private DateParsing() {
    }

    /** The date, or null when the text is empty or not an ISO 8601 date. */
    public static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        for (String pattern : PATTERNS) {
            // A new format is built for each pattern and each call, so no SimpleDateFormat state
            // is shared between calls.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (pattern.endsWith("'Z'")) format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing rejects values such as month 13 instead of rolling them into the next
            // year.
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }
}
