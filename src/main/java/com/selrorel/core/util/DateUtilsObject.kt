/*
 * Calendar helpers that make a fresh default-zone Calendar for every call, so no state is shared
 * between callers or threads.
 */
package com.selrorel.core.util

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DateUtils {

    fun getCalendar(): Calendar = Calendar.getInstance()

    private fun calendarOf(date: Date): Calendar = getCalendar().also { it.time = date }

    fun getYearFromDate(date: Date): Int = calendarOf(date).get(Calendar.YEAR)

    /**
     * Month number from 1 (January) to 12.
     */
    fun getMonthFromDate(date: Date): Int = calendarOf(date).get(Calendar.MONTH) + 1

    fun getDayFromDate(date: Date): Int = calendarOf(date).get(Calendar.DAY_OF_MONTH)

    /**
     * Uses the actual length of the month in the date's year, so February gives 29 in leap years.
     */
    fun getDaysInMonth(date: Date): Int = calendarOf(date).getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * Returns a Calendar.DAY_OF_WEEK value, from 1 for Sunday through 7 for Saturday; for a month
     * starting on Monday it is 2.
     */
    fun getDayOfWeekForFirstDayInMonth(date: Date): Int =
        calendarOf(date).let {
            it.set(Calendar.DAY_OF_MONTH, 1)
            it.get(Calendar.DAY_OF_WEEK)
        }

    /**
     * The same day at local midnight.
     */
    fun getRawDateWithoutTime(date: Date): Date =
        calendarOf(date).let {
            // Uses HOUR_OF_DAY rather than HOUR, so afternoon times reset to midnight instead of
            // noon.
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
            it.time
        }

    /**
     * The server sends UTC wall-clock times that were read as local ones; this shifts them back to
     * the real instant.
     */
    fun fromUTCDate(date: Date?): Date? =
        date?.let { Date(it.time + TimeZone.getDefault().getOffset(it.time)) }
}

fun withoutTime(date: Date): Date = date.withoutTime()
