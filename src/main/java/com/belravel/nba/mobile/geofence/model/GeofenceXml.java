/*
 * Reads geofence XML attributes with fallbacks instead of failures: missing text becomes empty,
 * bad numbers become the given default, and bad dates become null.
 */
package com.belravel.nba.mobile.geofence.model;

import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Attribute readers shared by the geofence config model classes. */
final class GeofenceXml {

    private GeofenceXml() {
    }

    static String string(Node node, String name) {
        String value = node.getAttributeWithName(name);
        // Missing attributes become empty and values are trimmed, so the parsers below never get
        // null.
        return value == null ? "" : value.trim();
    }

    static double number(Node node, String name, double fallback) {
        try {
            return Double.parseDouble(string(node, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static long integer(Node node, String name, long fallback) {
        try {
            // Decimals such as "1.5" do not parse here and yield the fallback, as does an empty
            // value.
            return Long.parseLong(string(node, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An ISO-8601 date-time attribute ("2026-12-13T19:00:00Z" or with an offset), or null. */
    static Date date(Node node, String name) {
        String value = string(node, name);
        if (value.isEmpty()) return null;
        // Forms are tried in order and the first that parses wins; the last form has no zone, so
        // it is read in the device's default time zone.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException | IllegalArgumentException e) {
                // try the next form
            }
        }
        return null;
    }
}
