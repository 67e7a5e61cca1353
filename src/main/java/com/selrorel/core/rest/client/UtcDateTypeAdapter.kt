/*
 * Converts Joda DateTime values to and from JSON strings for Gson. Writing formats the value in
 * its own zone as year-month-dayThour:minute:second.millis, followed by Z or a signed hh:mm
 * offset, and builds the text field by field with zero padding. Reading hands the string to
 * DateTime.parse. JSON null maps to Kotlin null in both directions.
 */
package com.selrorel.core.rest.client

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import org.joda.time.DateTime

class UtcDateTypeAdapter @Inject constructor() : TypeAdapter<DateTime>() {

    private val UTC_TIME_ZONE = TimeZone.getTimeZone("UTC")

    override fun write(out: JsonWriter, date: DateTime?) {

        if (date == null) {
            out.nullValue()
        } else {

            // The date's own zone is used, so the output keeps its local fields and offset rather
            // than converting them to UTC; milliseconds are always written.
            val timeZone = date.zone.toTimeZone()
            val value = format(date, true, timeZone)
            out.value(value)
        }
    }

    @Throws(IOException::class)
    override fun read(jsonReader: JsonReader): DateTime? {

        // A JSON null must be consumed with nextNull before returning, or the reader stays
        // positioned on that token.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return null
        }

        val stringDate = jsonReader.nextString()
        return DateTime.parse(stringDate)
    }

    @Suppress("MagicNumber")
    private fun format(date: DateTime, millis: Boolean, tz: TimeZone): String {

        val cal = date.toCalendar(Locale.US)
        // Capacity is only a size hint: 19 + 4 + 1 = 24 characters when the raw offset is zero,
        // otherwise 19 + 4 + 6 = 29.
        val capacity = "yyyy-MM-ddThh:mm:ss".length + (if (millis) ".sss".length else 0) + (if (tz.rawOffset == 0) "Z".length else "+hh:mm".length)
        val formatted = StringBuilder(capacity)
        padInt(formatted, cal.get(Calendar.YEAR), "yyyy".length)
        formatted.append('-')
        // Calendar months start at zero.
        padInt(formatted, cal.get(Calendar.MONTH) + 1, "MM".length)
        formatted.append('-')
        padInt(formatted, cal.get(Calendar.DAY_OF_MONTH), "dd".length)
        formatted.append('T')
        padInt(formatted, cal.get(Calendar.HOUR_OF_DAY), "hh".length)
        formatted.append(':')
        padInt(formatted, cal.get(Calendar.MINUTE), "mm".length)
        formatted.append(':')
        padInt(formatted, cal.get(Calendar.SECOND), "ss".length)

        if (millis) {
            formatted.append('.')
            padInt(formatted, cal.get(Calendar.MILLISECOND), "sss".length)
        }

        val offset = tz.getOffset(cal.timeInMillis)

        if (offset != 0) {

            // An offset of -19,800,000 ms gives -330 minutes, which becomes hours 5 and minutes 30
            // after abs and is written as -05:30.
            val hours = Math.abs(offset / (60 * 1000) / 60)
            val minutes = Math.abs(offset / (60 * 1000) % 60)
            formatted.append(if (offset >= 0) '+' else '-')
            padInt(formatted, hours, "hh".length)
            formatted.append(':')
            padInt(formatted, minutes, "mm".length)
        } else {
            formatted.append('Z')
        }

        return formatted.toString()
    }

    private fun padInt(buffer: StringBuilder, value: Int, length: Int) {

        val strValue = Integer.toString(value)
        @Suppress("LoopToCallChain")
        for (i in 0 until length - strValue.length) {
            buffer.append('0')
        }
        buffer.append(strValue)
    }
}
