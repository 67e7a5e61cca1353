/*
 * A month calendar widget built on the kizitonwose CalendarView. init inflates the layout, sets
 * the scroll range and first weekday, then installs a day binder, a month-scroll listener and the
 * arrow click handlers. The binder shows each cell's number and picks which of four border views
 * to show, so days form a grid without outer edges. Taps on days of the shown month go to
 * selectedListener as java.sql.Date. daysOfWeek, taken from AppUtils.locale, drives both the
 * column order and the border rules.
 */
package com.selrorel.sdk.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrorel.core.util.AppUtils
import com.selrorel.extension.setVisibility
import com.selrorel.sdk.R
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth
import java.util.Date
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.WeekFields

class FsofCalendarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Full month name; ofPattern without a locale formats in the JVM default locale.
     */
    private val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM")
    /**
     * Computed on first use, which is the setup call in init, and shared by setup and the border
     * rules.
     */
    private val daysOfWeek by lazy { daysOfWeekFromLocale() }
    /**
     * Gets taps on days of the shown month only; while null, taps do nothing.
     */
    var selectedListener: OnDateSelectedListener? = null

    init {
        init(attrs)
    }

    fun init(attrs: AttributeSet? = null) {
        LayoutInflater.from(context).inflate(
            R.layout.fsof_sdk__widget__calendar_view,
            this,
            true
        )

        // The range runs from 10 months before to 10 months after the current month, 21 months in
        // all, and opens on the current month.
        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(10)
        val lastMonth = currentMonth.plusMonths(10)
        findViewById<CalendarView>(R.id.calendarView).setup(
            firstMonth, lastMonth, daysOfWeek.first()
        )
        findViewById<CalendarView>(R.id.calendarView).scrollToMonth(currentMonth)

        val todayColor = ContextCompat.getColor(context, R.color.fsof_sdk__calendar_secondary_color)

        // The calendar reuses cells, so day is reassigned on every bind.
        class DayViewContainer(view: View) : ViewContainer(view) {
            lateinit var day: CalendarDay // Will be set when this container is bound.
            val textView: TextView = view.findViewById(R.id.oneDayTxt)
            val leftBorder: View = view.findViewById(R.id.leftBorder)
            val rightBorder: View = view.findViewById(R.id.rightBorder)
            val topBorder: View = view.findViewById(R.id.topBorder)
            val bottomBorder: View = view.findViewById(R.id.bottomBorder)

            init {
                // Cells of the previous or next month show no number and ignore taps.
                view.setOnClickListener {
                    if (day.owner == DayOwner.THIS_MONTH) {
                        val selectedSqlDate = DateTimeUtils.toSqlDate(day.date)
                        selectedListener?.onDateSelected(selectedSqlDate)
                    }
                }
            }
        }

        findViewById<CalendarView>(R.id.calendarView).dayBinder =
            object : DayBinder<DayViewContainer> {
                override fun create(view: View) = DayViewContainer(view)
                override fun bind(container: DayViewContainer, day: CalendarDay) {
                    container.day = day
                    val textView = container.textView

                    textView.text = if (day.owner == DayOwner.THIS_MONTH) {
                        day.date.dayOfMonth.toString()
                    } else {
                        ""
                    }

                    val leftBorderVisible: Boolean
                    val rightBorderVisible: Boolean

                    // Side borders form the lines between columns: the first-weekday column drops
                    // its left line and the last drops its right, so the grid has no outer side
                    // edges.
                    when {
                        day.date.dayOfWeek == daysOfWeek.first() -> {
                            leftBorderVisible = false
                            rightBorderVisible = true
                        }
                        day.date.dayOfWeek == daysOfWeek.last() -> {
                            leftBorderVisible = true
                            rightBorderVisible = false
                        }
                        else -> {
                            leftBorderVisible = true
                            rightBorderVisible = true
                        }
                    }

                    // Column (1 to 7) of next month's first day; borderNumber is how many of this
                    // month's days sit in its last row, f - 1, or 7 when f is 1. Example: f = 4
                    // gives borderNumber 3, so a 30-day month's range is 28.
                    val firstDayNextMonth =
                        day.date.plusMonths(1).withDayOfMonth(1).dayOfWeek.dayNumber(daysOfWeek)

                    val borderNumber = if (8 - firstDayNextMonth < 7) {
                        7 - (8 - firstDayNextMonth)
                    } else {
                        7
                    }
                    // First day-of-month in the last row; days from it on get no bottom border.
                    val topAndBottomBordersRange =
                        day.date.month.length(day.date.isLeapYear) - borderNumber + 1

                    // Top is hidden for previous-month days and for this month's first row, where
                    // day-of-month does not exceed its column: a month starting in column 3 has
                    // day 5 in column 7 (5 - 7 <= 0, hidden), while day 6 in column 1 gives 5 and
                    // keeps its top.
                    val topBorderVisible =
                        day.owner != DayOwner.PREVIOUS_MONTH &&
                                !(day.owner == DayOwner.THIS_MONTH && day.day - day.date.dayOfWeek.dayNumber(
                                    daysOfWeek
                                ) <= 0)
                    // Bottom is hidden for next-month days and for this month's last row.
                    val bottomBorderVisible =
                        day.owner != DayOwner.NEXT_MONTH &&
                                !(day.owner == DayOwner.THIS_MONTH && day.day >= topAndBottomBordersRange)

                    container.topBorder.setVisibility(topBorderVisible)

                    container.bottomBorder.setVisibility(bottomBorderVisible)

                    container.leftBorder.setVisibility(leftBorderVisible)

                    container.rightBorder.setVisibility(rightBorderVisible)
                }
            }

        // With maxRowCount 6 the title is month name and year; otherwise it comes from the first
        // and last shown dates: one month and year, or year then both month names, or both years
        // then both month names when the span crosses a year end.
        findViewById<CalendarView>(R.id.calendarView).monthScrollListener =
            { calendarMonth: CalendarMonth ->
                if (findViewById<CalendarView>(R.id.calendarView).maxRowCount == 6) {
                    "${calendarMonth.yearMonth.format(monthTitleFormatter)} ${calendarMonth.yearMonth.year}".also {
                        findViewById<TextView>(R.id.monthYearTxt).text = it
                    }
                } else {
                    // These hold the first and last dates in the shown weeks, which can belong to
                    // adjacent months.
                    val firstMonthOfYear = calendarMonth.weekDays.first().first().date
                    val lastMon = calendarMonth.weekDays.last().last().date

                    if (firstMonthOfYear.yearMonth == lastMon.yearMonth) {
                        "${
                            calendarMonth.weekDays.first().first().date.format(
                                monthTitleFormatter
                            )
                        } ${
                            calendarMonth.weekDays.first().first().date.yearMonth.year
                        }".also {
                            findViewById<TextView>(R.id.monthYearTxt).text = it
                        }
                    } else {
                        if (firstMonthOfYear.year == lastMon.year) {
                            ("${firstMonthOfYear.yearMonth.year} " +
                                    "${firstMonthOfYear.format(monthTitleFormatter)} - ${
                                        lastMon.format(
                                            monthTitleFormatter
                                        )
                                    }").also { findViewById<TextView>(R.id.monthYearTxt).text = it }
                        } else {
                            ("${firstMonthOfYear.yearMonth.year} - ${lastMon.yearMonth.year} " +
                                    "${firstMonthOfYear.format(monthTitleFormatter)} - ${
                                        lastMon.format(
                                            monthTitleFormatter
                                        )
                                    }").also { findViewById<TextView>(R.id.monthYearTxt).text = it }
                        }
                    }
                }
            }

        // Arrows step one month from the first visible month; when none is found, nothing happens.
        findViewById<ImageView>(R.id.nextMonthImg).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).findFirstVisibleMonth()?.let {
                findViewById<CalendarView>(R.id.calendarView).smoothScrollToMonth(it.yearMonth.next)
            }
        }

        findViewById<ImageView>(R.id.previousMonthImg).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).findFirstVisibleMonth()?.let {
                findViewById<CalendarView>(R.id.calendarView).smoothScrollToMonth(
                    it.yearMonth.previous
                )
            }
        }
    }

    private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val firstDayOfWeek = WeekFields.of(AppUtils.locale).firstDayOfWeek
        val daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0. Only necessary if a
        // locale calendar starts on a day other than Monday (Sunday for example)
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            // For a Sunday-first locale the ordinal is 6: rhs is [SUNDAY] and lhs is MONDAY to
            // SATURDAY.
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
            return rhs + lhs
        }
        return daysOfWeek
    }

    /**
     * 1-based column of this weekday; with all seven days in the array the result is 1 to 7.
     */
    private fun DayOfWeek.dayNumber(daysOfWeek: Array<DayOfWeek>): Int {
        return daysOfWeek.indexOf(this) + 1
    }

    interface OnDateSelectedListener {
        fun onDateSelected(date: Date)
    }
}
