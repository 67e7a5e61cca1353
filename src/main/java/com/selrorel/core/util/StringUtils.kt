/*
 * Formats dates, durations, keywords and name initials for display, using patterns and regexes
 * taken from the app's string resources. The constructor calls initForLocale, which builds one
 * Formatter writing into the shared formatBuilder, a set of SimpleDateFormat instances and a
 * Calendar, all for one locale. The date getters delegate to one of these objects. Calling
 * initForLocale again replaces all of them for a new locale. The builder, formatters and calendar
 * are reused across calls and changed in place, so each call's result goes through that shared
 * state.
 */
package com.selrorel.core.util

import android.content.Context
import com.selrorel.core.R
import com.selrorel.core.di.ForApplication
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import javax.inject.Inject

/**
 * MILLIS_SECONDS is an Int while the derived constants are Long, so arithmetic with it alone stays
 * in Int.
 */
const val MILLIS_SECONDS = 1000
const val MILLIS_IN_MINUTE: Long = 60L * MILLIS_SECONDS
const val MILLIS_IN_HOUR: Long = MILLIS_IN_MINUTE * 60
/**
 * Works out to 86,400,000 ms, which formatMillis uses as the modulus that drops whole days.
 */
const val MILLIS_IN_DAY: Long = MILLIS_IN_HOUR * 24

/**
 * Utility methods for string handling, date conversions, etc.
 */
class StringUtils @Inject constructor(
    @ForApplication private val context: Context
) {
    /**
     * Assigned only in initForLocale, so the init block must run it before formatMillis can be
     * used.
     */
    private lateinit var formatter: Formatter
    private val formatBuilder: StringBuilder

    private lateinit var dateFormatter: SimpleDateFormat
    private lateinit var fullDateFormatter: SimpleDateFormat
    private lateinit var fullDateWithYearFormatter: SimpleDateFormat
    private lateinit var dateFormatterWithTime: SimpleDateFormat
    private lateinit var longDateFormatterWithYear: SimpleDateFormat
    private lateinit var longDateFormatter: SimpleDateFormat
    private lateinit var longDateFormatterWithYearWithoutDay: SimpleDateFormat
    private lateinit var slashedDateFormatter: SimpleDateFormat
    private lateinit var undercopeDateFormatter: SimpleDateFormat
    private lateinit var slashedDateFormatterWithTime: SimpleDateFormat
    private lateinit var fullDateFormatterWithTime: SimpleDateFormat
    /**
     * One instance is shared by getDateEnding, which overwrites its time on every call.
     */
    private lateinit var calendar: Calendar

    init {
        // The formatter writes into formatBuilder, so it has to exist first
        formatBuilder = StringBuilder()

        // Every lateinit field gets its first value here, so none is read before construction
        // ends.
        initForLocale(AppUtils.getLocaleFromContext(context))
    }

    /**
     * Returns the localized "today" string when date is after the current moment with only its
     * hour of day set to 0; otherwise it falls back to the short date pattern.
     */
    fun getDateDescriptionWithToday(context: Context, date: Date): String {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0

        return when {
            date.after(today.time) -> context.getString(R.string.today)
            else -> getDateDescription(date)
        }
    }

    fun getDateDescription(date: Date): String {
        return dateFormatter.format(date)
    }

    fun getLongDateDescription(date: Date): String {
        return longDateFormatter.format(date)
    }

    fun getLongDateDescriptionWithYearWithoutDay(date: Date): String {
        return longDateFormatterWithYearWithoutDay.format(date)
    }

    fun getLongDateDescriptionWithYear(date: Date): String {
        return longDateFormatterWithYear.format(date)
    }

    fun getDateDescriptionWithTime(date: Date): String {
        return dateFormatterWithTime.format(date)
    }

    fun getFullDateDescription(date: Date): String {
        return fullDateFormatter.format(date)
    }

    fun getFullDateWithYearDescription(date: Date): String {
        return fullDateWithYearFormatter.format(date)
    }

    fun getSlashedDateDescription(date: Date): String {
        return slashedDateFormatter.format(date)
    }

    fun getUnderscopedDateDescription(date: Date): String {
        return slashedDateFormatter.format(date)
    }


    fun getSlashedDateDescriptionWithTime(date: Date): String {
        return slashedDateFormatterWithTime.format(date)
    }

    fun getFullDateDescriptionWithTime(date: Date): String {
        return fullDateFormatterWithTime.format(date)
    }

    /**
     * Appends an English ordinal suffix to the long pattern's output, so that pattern is expected
     * to end with the day number.
     */
    fun getLongDateDescriptionWithDayEndings(date: Date) =
        getLongDateDescription(date) + getDateEnding(date)

    fun getDateDescriptionWithDayEndings(date: Date) =
        getDateDescription(date) + getDateEnding(date)

    fun getFullDateDescriptionWithDayEndings(date: Date) =
        getFullDateDescription(date) + getDateEnding(date)

    private fun getDateEnding(date: Date): String {
        val calendar = calendar
        calendar.time = date

        // The teens check comes first so 11, 12 and 13 get "th"; for example 12 gives "th", while
        // 22 gives "nd" and 23 gives "rd".
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return when {
            day in 11..13 -> "th"
            day % 10 == 1 -> "st"
            day % 10 == 2 -> "nd"
            day % 10 == 3 -> "rd"
            else -> "th"
        }
    }

    fun getMonthNameByNumber(context: Context, month: Int): String {
        val months = context.resources.getStringArray(R.array.months_array)
        // month is 1-based, so 1 reads index 0; 0 or any value past the array's length throws an
        // index exception.
        return months[month - 1]
    }

    @Throws(IOException::class)
    fun readStreamFully(inputStream: InputStream, charset: Charset): String {
        return String(readStreamFully(inputStream), charset)
    }

    @Throws(IOException::class)
    private fun readStreamFully(inputStream: InputStream): ByteArray {
        // Reads 1024-byte chunks until read returns -1 and never closes the stream, which stays
        // with the caller.
        val byteArrayOutputStream = ByteArrayOutputStream()
        val data = ByteArray(1024)
        var read = inputStream.read(data)
        while (read != -1) {
            byteArrayOutputStream.write(data, 0, read)
            read = inputStream.read(data)
        }
        return byteArrayOutputStream.toByteArray()
    }

    fun formatMillis(milliseconds: Long): String {
        // Negative input gives a fixed placeholder instead of a time.
        if (milliseconds < 0) {
            return "-:--"
        }

        // Each unit is the remainder below the next unit, divided down; for example 3,723,000 ms
        // gives 3 seconds, 2 minutes and 1 hour, and whole days are dropped.
        val seconds = milliseconds % MILLIS_IN_MINUTE / MILLIS_SECONDS
        val minutes = milliseconds % MILLIS_IN_HOUR / MILLIS_IN_MINUTE
        val hours = milliseconds % MILLIS_IN_DAY / MILLIS_IN_HOUR

        // Formatter.format appends to formatBuilder and toString returns the whole builder, so
        // without this reset earlier results would come back too.
        formatBuilder.setLength(0)
        // With hours the result reads "1:02:03"; without them 125,000 ms reads "2:05".
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%01d:%02d", minutes, seconds).toString()
        }
    }

    fun getKeywords(text: String): List<String> {
        // Punctuation becomes spaces, then runs of whitespace collapse and the text is trimmed
        // before splitting; "Hi, there!" gives [Hi, there], while empty or punctuation-only text
        // gives one empty string.
        val words = text.replace("[,.;\\:?!\\-+'\"/\\\\()\\[\\]{}]".toRegex(), " ")
            .replace("\\s+".toRegex(), " ").trim()
            .split(" ")
        return words
    }

    fun formatDurationSec(recordingTimeSec: Int): String {
        // recordingTimeSec * MILLIS_SECONDS is computed as Int before widening, so very large values
        // overflow.
        return formatMillis((recordingTimeSec * MILLIS_SECONDS).toLong())
    }

    /**
     * String.matches needs each regex to cover the whole name, and both must match.
     */
    fun isNameValid(name: String) =
        name.matches(context.getString(R.string.profile_name_validation_regexp).toRegex())
                && name.matches(context.getString(R.string.profile_name_letter_validation_regexp).toRegex())

    /**
     * Rebuilds the Formatter over the same formatBuilder and reloads every pattern from resources
     * for locale, so output changes for all later calls.
     */
    fun initForLocale(locale: Locale) {
        formatter = Formatter(formatBuilder, locale)
        dateFormatter = SimpleDateFormat(context.getString(R.string.event_date_format), locale)
        fullDateFormatter =
            SimpleDateFormat(context.getString(R.string.event_full_date_format), locale)
        fullDateWithYearFormatter =
            SimpleDateFormat(context.getString(R.string.event_full_date_with_year_format), locale)
        dateFormatterWithTime = SimpleDateFormat(
            context.getString(R.string.event_date_format_with_time),
            locale
        )
        longDateFormatterWithYear =
            SimpleDateFormat(context.getString(R.string.event_long_date_format_with_year), locale)
        longDateFormatter = SimpleDateFormat(context.getString(R.string.event_long_date_format), locale)
        longDateFormatterWithYearWithoutDay =
            SimpleDateFormat(context.getString(R.string.event_long_date_format_with_year_without_day), locale)
        slashedDateFormatter =
            SimpleDateFormat(context.getString(R.string.slashed_string_date_format), locale)
        slashedDateFormatterWithTime =
            SimpleDateFormat(
                context.getString(R.string.slashed_string_date_format_with_time),
                locale
            )
        undercopeDateFormatter =
            SimpleDateFormat(
                context.getString(R.string.slashed_string_date_format_with_time),
                locale
            )
        fullDateFormatterWithTime =
            SimpleDateFormat(context.getString(R.string.full_date_format_with_time), locale)

        // Replaced as well, so the day-of-month lookup in getDateEnding uses the new locale's
        // calendar.
        calendar = Calendar.getInstance(locale)
    }

    /**
     * Splits on single spaces, so a leading space makes the first part blank, and that part then
     * adds no initial.
     */
    fun getTextForAvatar(name: String) = name.split(" ").let {
        // Takes the first letter of the first and last parts; "ada byron king" gives "AK", and a
        // single word gives only one letter.
        var initials = if (it.isNotEmpty() && !it[0].isBlank()) it[0][0].toString() else ""
        initials += if (it.size > 1 && !it.last().isBlank()) it.last()[0].toString() else ""
        initials.uppercase(Locale.getDefault())
    }
}
