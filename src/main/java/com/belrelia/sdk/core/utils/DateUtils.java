/*
 * Formats dates for API queries in UTC and for display in the device zone. It also builds GMT
 * formats for legacy wall-clock times, parses FlashSeats dates in either of two shapes and
 * recognizes zone abbreviations. Every call creates its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package com.belrelia.sdk.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date formatting and parsing shared by the SDK's requests and legacy models.
 */
public class DateUtils {

    /**
     * Format of the dates sent to the content API, always in UTC.
     */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * FlashSeats sends either a .NET JSON date, /Date(1490000000000-0400)/, or an ISO local
     * date-time.
     */
    private static final Pattern FLASH_SEATS_JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    /**
     * Tried in order. parse reads from the start without having to use the whole string, so the
     * seconds-only pattern would accept a value with milliseconds and drop them; the millisecond
     * pattern must therefore come first.
     */
    private static final String[] FLASH_SEATS_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};

    /**
     * Two to five capital letters, e.g. EST or UTC match, while America/New_York and Z do not.
     */
    private static final Pattern TIMEZONE_ABBREVIATION = Pattern.compile("^[A-Z]{2,5}$");

    /**
     * A format in GMT, in which the legacy models' local start times (wall times kept as GMT instants) read as
     * they are.
     */
    public static SimpleDateFormat dateFormat(String pattern) {
        // Uses the device's default locale, so any month or day names in the pattern come out in
        // the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /**
     * The date as the API expects it in queries: UTC, e.g. 2020-12-02T18:30:00.
     */
    public static String preFormatDate(Date date) {
        // Locale.US keeps the digits ASCII whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * The current moment in the API query format.
     */
    public static String getCurrentUTCDateTimeString() {
        return preFormatDate(new Date());
    }

    /**
     * The date in the given pattern and the device zone; a null date gives "".
     */
    public static String stringFromDate(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        // No zone is set, so the format uses the device's default zone.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Null for a null, empty or unreadable value.
     */
    public static Date parseFlashSeatsDate(String value) {
        // A value that is only whitespace counts as empty.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        Matcher matcher = FLASH_SEATS_JSON_DATE.matcher(value.trim());
        // find() accepts the pattern anywhere in the trimmed value. The optional offset group is
        // matched but not used; the instant comes from the millisecond count alone, e.g.
        // /Date(1490000000000-0400)/ gives new Date(1490000000000).
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        for (String pattern : FLASH_SEATS_FORMATS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                format.setLenient(false);
                // No zone is set, so an ISO value is read as local time in the device's default
                // zone.
                return format.parse(value.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * True for a zone written as an abbreviation such as EST or PDT rather than a zone id.
     */
    public static boolean isTimezoneAbbreviation(String timezone) {
        // A null zone gives false.
        return timezone != null && TIMEZONE_ABBREVIATION.matcher(timezone).matches();
    }
}
