/*
 * Adds Date extensions that each forward to the matching DateUtils function, so callers can write
 * date.monthNumber() instead of passing the date in. The private calendar property sets a
 * DateUtils calendar to the receiver's time and returns it.
 */
package com.selrorel.core.util

import java.util.Calendar
import java.util.Date

fun Date.yearNumber(): Int {
    return DateUtils.getYearFromDate(this)
}

fun Date.monthNumber(): Int {
    return DateUtils.getMonthFromDate(this)
}

fun Date.dayNumber(): Int {
    return DateUtils.getDayFromDate(this)
}

fun Date.daysInMonth(): Int {
    return DateUtils.getDaysInMonth(this)
}

val Date.dayOfWeekForFirstDayInMonth: Int
    get() {
        return DateUtils.getDayOfWeekForFirstDayInMonth(this)
    }

fun Date.withoutTime(): Date = DateUtils.getRawDateWithoutTime(this)

private val Date.calendar: Calendar
    get() =
        DateUtils.getCalendar().let {
            it.time = this
            it
        }
