/*
 * Formats dates with shared US-locale SimpleDateFormat constants and parses ISO 8601 feed dates.
 * parseIso8601 normalizes the zone suffix, then tries a list of patterns in turn and returns the
 * epoch when none fits; the String form of formatDate treats that epoch as a parse failure.
 * formatDateToString turns a millisecond time into a relative phrase, falling back to a short
 * month-day date.
 */
package com.belravel.common.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the app's screens and parsing of feed dates.
 */
public class DateFormatter {

    /**
     * Shared, mutable formatters: use them through formatDate, which locks each one, since
     * SimpleDateFormat is not safe for concurrent use.
     */
    public static final SimpleDateFormat DATE_FORMATTER_ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("h:mm a", Locale.US);
    public static final SimpleDateFormat TIME_FORMATTER_TZ = new SimpleDateFormat("h:mm a z", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DAY_ONLY = new SimpleDateFormat("d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_ONLY = new SimpleDateFormat("MMM", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_SHORT = new SimpleDateFormat("MMM d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_DAY = new SimpleDateFormat("MMMM d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_WEEK_TIME_ONLY = new SimpleDateFormat("EEEE h:mm a", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR = new SimpleDateFormat("M/d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_DAY_TIME = new SimpleDateFormat("MMM d, h:mm a", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_DAY_TIME_SEPARATED = new SimpleDateFormat("M/d | h:mm a", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_DAY_YEAR_TIME = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DOW_MM_DAY_ONLY_SEPARATOR = new SimpleDateFormat("EEE M/d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DOW_MM_DAY_TIME_TZ = new SimpleDateFormat("EEE M/d h:mm a z", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR = new SimpleDateFormat("EEE, MMM d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DOW_MONTH_DAY_TIME = new SimpleDateFormat("EEE, MMM d h:mm a", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DOW_MONTH_NO_YEAR = new SimpleDateFormat("EEEE, MMMM d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR = new SimpleDateFormat("EEE, MMM d", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR = new SimpleDateFormat("EEE, MMM d h:mm a", Locale.US);

    /** the date in the format, "" for no date */
    public static String formatDate(Date date, SimpleDateFormat format) {
        if (date == null || format == null) {
            return "";
        }
        // Locking on the format object lets threads share one formatter without corrupting its
        // internal calendar.
        synchronized (format) {
            return format.format(date);
        }
    }

    /** an ISO 8601 feed date in the format; throws for a date that can't be parsed */
    public static String formatDate(String isoDate, SimpleDateFormat format) throws ParseException {
        Date date = parseIso8601(isoDate);
        // The parser reports failure as the epoch, so a feed date that really is the epoch is
        // rejected too.
        if (date.getTime() == 0) {
            throw new ParseException("Unparseable date: " + isoDate, 0);
        }
        return formatDate(date, format);
    }

    /**
     * Parses ISO 8601 times ("2026-01-31T19:00:00Z", "...+01:00", "...-0500", with or without
     * milliseconds, or a plain "2026-01-31").
     * @return the date, or the epoch when the text can't be parsed
     */
    public static Date parseIso8601(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new Date(0);
        }
        String value = text.trim();
        // A trailing Z becomes +0000, because the Z pattern letter reads numeric offsets: text
        // ending "19:00:00Z" becomes "19:00:00+0000" and matches the second pattern.
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1) + "+0000";
        }
        // +01:00 -> +0100
        value = value.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Longest patterns come first; parse can match just the start of the text, so text such as
        // "...T19:00:00.123" with no zone fails the zoned patterns and is read by the fourth,
        // losing its milliseconds.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                // Patterns without a zone read the text as local time.
                if (!p.endsWith("Z")) {
                    f.setTimeZone(TimeZone.getDefault());
                }
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                f.setLenient(false);
                return f.parse(value);
            } catch (ParseException e) {
                // next pattern
            }
        }
        // Empty, null or unmatched text all end here with the epoch.
        return new Date(0);
    }

    /**
     * A time relative to now: "Just now", "5 minutes ago", "3 hours ago", "Yesterday", or the date.
     */
    public static String formatDateToString(long timeMillis) {
        // A future time gives a negative difference and is shown as a plain date.
        long diff = System.currentTimeMillis() - timeMillis;
        // Integer division truncates: 59 seconds is 0 minutes, so "Just now", and 90 seconds is "1
        // minute ago".
        long minutes = diff / 60000;
        if (diff < 0) {
            return formatDate(new Date(timeMillis), DATE_FORMATTER_MONTH_SHORT);
        } else if (minutes < 1) {
            return "Just now";
        } else if (minutes < 60) {
            return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        } else if (minutes < 24 * 60) {
            // Hours are truncated too: 150 minutes gives "2 hours ago".
            long hours = minutes / 60;
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        } else if (minutes < 48 * 60) {
            return "Yesterday";
        } else {
            return formatDate(new Date(timeMillis), DATE_FORMATTER_MONTH_SHORT);
        }
    }
}
