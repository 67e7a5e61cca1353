// Stands in for CalendarView's CalendarView: a horizontal, paging RecyclerView with one month grid per page.
// The day cell layout comes from the attribute cv_dayViewResource (declared by the app) or dayViewResource.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var dayViewResource: Int = 0

    var maxRowCount: Int = 6

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private var months: List<CalendarMonth> = emptyList()
    private var lastReportedMonth: CalendarMonth? = null
    private val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        dayViewResource = readIntAttr(attrs, "cv_dayViewResource", 0)
        maxRowCount = readIntAttr(attrs, "cv_maxRowCount", 6)
        layoutManager = linearLayoutManager
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrolled()
            }
        })
    }

    private fun readIntAttr(attrs: AttributeSet?, name: String, default: Int): Int {
        if (attrs == null) return default
        val attrId = resources.getIdentifier(name, "attr", context.packageName)
        if (attrId == 0) return default
        val array = context.obtainStyledAttributes(attrs, intArrayOf(attrId))
        return try {
            if (name == "cv_dayViewResource") array.getResourceId(0, default) else array.getInt(0, default)
        } finally {
            array.recycle()
        }
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val count = ChronoUnit.MONTHS.between(startMonth, endMonth).toInt() + 1
        months = (0 until count).map { CalendarMonth.of(startMonth.plusMonths(it.toLong()), firstDayOfWeek) }
        adapter = MonthAdapter()
    }

    fun scrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index == -1) return
        linearLayoutManager.scrollToPositionWithOffset(index, 0)
        post { notifyMonthScrolled() }
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index == -1) return
        smoothScrollToPosition(index)
    }

    fun findFirstVisibleMonth(): CalendarMonth? {
        val position = linearLayoutManager.findFirstVisibleItemPosition()
        return months.getOrNull(position)
    }

    private fun indexOf(month: YearMonth) = months.indexOfFirst { it.yearMonth == month }

    private fun notifyMonthScrolled() {
        val month = findFirstVisibleMonth() ?: return
        if (month != lastReportedMonth) {
            lastReportedMonth = month
            monthScrollListener?.invoke(month)
        }
    }

    private inner class MonthAdapter : Adapter<MonthViewHolder>() {

        override fun getItemCount(): Int = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            val monthLayout = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            return MonthViewHolder(monthLayout)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
            val monthLayout = holder.itemView as LinearLayout
            monthLayout.removeAllViews()
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            if (dayViewResource == 0) return
            val inflater = LayoutInflater.from(monthLayout.context)
            // Rows past maxRowCount are dropped here, while the real view splits that month over
            // further pages.
            months[position].weekDays.take(maxRowCount).forEach { week ->
                val row = LinearLayout(monthLayout.context).apply { orientation = LinearLayout.HORIZONTAL }
                week.forEach { day ->
                    val dayView: View = inflater.inflate(dayViewResource, row, false)
                    row.addView(dayView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                    // This stub calls create on every bind, so containers are never reused, while
                    // the real view calls create once per day view.
                    binder.bind(binder.create(dayView), day)
                }
                monthLayout.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    private class MonthViewHolder(view: View) : ViewHolder(view)
}
