// Stands in for CalendarView's CalendarMonth: a month and its week rows of day cells.
package com.kizitonwose.calendarview.model

import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth

data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>) {
    val year: Int get() = yearMonth.year
    val month: Int get() = yearMonth.monthValue

    companion object {
        /**
         * Rows from the week holding the 1st to the week holding the last day; cells outside the
         * month belong to the previous or next month.
         */
        fun of(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
            val first = yearMonth.atDay(1)
            val last = yearMonth.atEndOfMonth()
            val offset = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
            var date = first.minusDays(offset.toLong())
            val rows = mutableListOf<List<CalendarDay>>()
            while (!date.isAfter(last)) {
                val row = (0 until 7).map {
                    val day = date.plusDays(it.toLong())
                    val owner = when {
                        day.isBefore(first) -> DayOwner.PREVIOUS_MONTH
                        day.isAfter(last) -> DayOwner.NEXT_MONTH
                        else -> DayOwner.THIS_MONTH
                    }
                    CalendarDay(day, owner)
                }
                rows += row
                date = date.plusDays(7)
            }
            return CalendarMonth(yearMonth, rows)
        }
    }
}
