/*
 * Wraps a nullable Date and an optional time-zone string, built from a Date, a UTC string or a
 * seconds timestamp. A null date is tolerated throughout: formatting returns null, isToday is
 * false, arithmetic keeps null, and ordering puts null last.
 */
package com.belrelia.sdk.core.models

import android.text.format.DateUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class AXSTime constructor(
    val date: Date? = null,
    val timeZone: String? = null,
) : Comparable<AXSTime> {

    companion object {
        val now: AXSTime
            get() = AXSTime(Date())

        /**
         * Parsing always reads the text as UTC; the timeZone string is only carried along.
         */
        private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    @Throws(ParseException::class)
    constructor(rawDate: String?, timeZone: String? = null) : this(
        try {
            // The shared formatter is not thread-safe, so parsing is serialized on it; any
            // failure, including null input, gives a null date.
            synchronized(dateFormat) { dateFormat.parse(rawDate) }
        } catch (e: Exception) {
            null
        },
        timeZone
    )

    /**
     * The timestamp is in seconds, so 1 becomes Date(1000).
     */
    constructor(timestamp: Long?) : this(timestamp?.let { Date(it * 1000) })

    fun format(dateFormat: DateFormat): String? =
        date?.let { dateFormat.format(it) }

    val isToday: Boolean
        get() = date?.let {
            DateUtils.isToday(it.time)
        } ?: false

    /**
     * Null dates sort after real ones, so minByOrNull picks the earliest known date.
     */
    override fun compareTo(other: AXSTime): Int = when {
        this.date != null && other.date != null -> this.date.compareTo(other.date)
        this.date == null && other.date != null -> 1
        this.date != null && other.date == null -> -1
        else -> 0
    }

    operator fun minus(milliseconds: Long): AXSTime =
        AXSTime(date = date?.run { Date(time - milliseconds) }, timeZone = timeZone)

    operator fun plus(milliseconds: Long): AXSTime =
        AXSTime(date = date?.run { Date(time + milliseconds) }, timeZone = timeZone)
}
