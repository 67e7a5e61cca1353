/*
 * Shows a scrolling run of months as a seven-column grid: each month gets a title row, a row of
 * weekday names, and its day cells padded with days from the neighbouring months so every week is
 * complete. setUpRange works out the week order in actualDaysList and then refills the shared
 * items list, which the span lookup and the adapter's holders read by position. getItemsData
 * builds the cells for one month. Clicking a day cell calls setSelectedRange according to the
 * selection mode; that stores an ordered start and end, rebinds every cell and notifies the
 * listener. Each day cell's SelectionDrawable animates a circle for a range end and a band for the
 * days in between.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.utils.set
import com.belrelia.sdk.ui.base.R
import com.belrelia.sdk.ui.base.utils.SimpleAnimator
import com.belrelia.sdk.ui.base.utils.adapters.MultiTypeRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.adapters.ViewTypeHandler
import com.belrelia.sdk.ui.base.utils.ext.asTextView
import com.belrelia.sdk.ui.base.utils.ext.asViewGroup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.min

class ExtCalendarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * These default formatters are used only when no formatter was supplied through
     * setupMonthTitleFormatter or setupDayTitleFormatter. They use the default locale.
     */
    private val defaultMonthTitleFormatter = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    private val defaultWeekDayFormatter = SimpleDateFormat("EEE", Locale.getDefault())

    /**
     * Calendar weekday constants in Sunday-first order. The axsUIFirstDayOfWeek attribute indexes
     * into this list, so its values run from 0 to 6 and 1 picks MONDAY.
     */
    private val daysList = listOf(Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY)

    private var monthTitleFormatter: ((Date) -> String)? = null
    private var dayTitleFormatter: ((Date) -> String)? = null

    /**
     * Called with the start and the end of the range. When there is no end, the start is passed in
     * both places.
     */
    private var onRangeChanged: ((DayData?, DayData?) -> Unit)? = null

    /**
     * One paint, calendar and rect are shared by every day holder and drawable. Each use sets the
     * fields it needs before reading them.
     */
    private val selectionPaint = Paint()
    private val selectionCalendar = Calendar.getInstance()!!
    private val selectionRect = Rect()

    /**
     * The week order rotated to begin at the first day of the week. It decides the grid column of
     * each day and is recomputed by setUpRange.
     */
    private var actualDaysList = daysList
    var rangeStart: DayData? = null

    private set

    var rangeEnd: DayData? = null

    private set

    /**
     * Cleared and refilled by setUpRange. The span lookup reads it by adapter position.
     */
    private var items = ArrayList<ItemData>()

    private var selectionMode = SelectionType.None

    private var showExtraDays = false
    /**
     * Stays null unless the attribute is 0 or more. When null, setUpRange keeps the calendar's own
     * first day of the week.
     */
    private var firsDayOfWeek: Int? = null
    @StyleRes private var monthDividerStyle = 0
    @StyleRes private var monthTitleTextStyle = 0
    @StyleRes private var dayTitleTextStyle = 0
    @StyleRes private var dayTextStyle = 0
    @StyleRes private var todayTextStyle = 0
    @StyleRes private var extraDayTextStyle = 0
    @ColorInt private var selectionColor = 0
    @ColorInt private var subSelectionColor = 0


    init {
        selectionPaint.isAntiAlias = true
        val array = context.obtainStyledAttributes(attrs, R.styleable.ExtCalendarView, defStyle, 0)

        showExtraDays = array.getBoolean(R.styleable.ExtCalendarView_axsUIShowExtraDays, true)
        val firstDay = array.getInteger(R.styleable.ExtCalendarView_axsUIFirstDayOfWeek, -1)
        if (firstDay >= 0) firsDayOfWeek = daysList[firstDay]

        monthDividerStyle = array.getResourceId(R.styleable.ExtCalendarView_axsUIMonthDividerStyle, 0)
        monthTitleTextStyle = array.getResourceId(R.styleable.ExtCalendarView_axsUIMonthTitleTextStyle, 0)
        dayTitleTextStyle = array.getResourceId(R.styleable.ExtCalendarView_axsUIDayTitleTextStyle, 0)
        dayTextStyle = array.getResourceId(R.styleable.ExtCalendarView_axsUIDayTextStyle, 0)
        todayTextStyle = array.getResourceId(R.styleable.ExtCalendarView_axsUITodayTextStyle, 0)
        extraDayTextStyle = array.getResourceId(R.styleable.ExtCalendarView_axsUIExtraDayTextStyle, 0)


        selectionColor = array.getColor(R.styleable.ExtCalendarView_axsUISelectionColor, 0)
        subSelectionColor = array.getColor(R.styleable.ExtCalendarView_axsUISubSelectionColor, 0)

        // An attribute value that matches no SelectionType id falls back to None, so clicks do
        // nothing.
        val selectionModeValue = array.getInt(R.styleable.ExtCalendarView_axsUISelectionMode, 0)
        selectionMode = SelectionType.values().firstOrNull { it.id == selectionModeValue }
                ?: SelectionType.None

        array.recycle()

        // In the layout preview, shows twelve months from the current month with days 7 to 14
        // selected. The adapter is not set yet at this point, so the notify inside setUpRange does
        // nothing.
        if (isInEditMode) {
            val instance = Calendar.getInstance()
            val nowYear = instance.get(Calendar.YEAR)
            val nowMonth = instance.get(Calendar.MONTH)
            rangeStart = DayData(nowYear, nowMonth, 7)
            rangeEnd = DayData(nowYear, nowMonth, 14)
            setUpRange(nowYear, nowMonth, 12)
        }


        // Seven spans, one per weekday column. Month titles and dividers take all seven spans so
        // they fill a whole row.
        val manager = GridLayoutManager(context, 7)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = items[position].type.spans
        }
        super.setLayoutManager(manager)

        super.setAdapter(MultiTypeRecyclerViewAdapter(items,
                { it.id },
                ViewTypeHandler({ it.type == ItemType.MonthTitle }, { MonthTitleItemHolder(it) }),
                ViewTypeHandler({ it.type == ItemType.DayTitle }, { DayTitleItemHolder(it) }, 16),
                ViewTypeHandler({ it.type == ItemType.Day }, { DayItemHolder(it) }, 32),
                ViewTypeHandler({ it.type == ItemType.Today }, { TodayItemHolder(it) }),
                ViewTypeHandler({ it.type == ItemType.ExtraDay }, { ExtraDayItemHolder(it) }, 16),
                ViewTypeHandler({ it.type == ItemType.Divider }, { DividerItemHolder(it) }))
        )
    }

    /**
     * Don't use it
     */
    @Deprecated("Don't use it", ReplaceWith(""))
    override fun setAdapter(adapter: Adapter<*>?) {
        // Routes to a method that always throws. Only the super calls in init can install an
        // adapter.
        setAdapterUnsupported(adapter)
    }

    /**
     * Don't use it
     */
    @Deprecated("Don't use it", ReplaceWith(""))
    override fun setLayoutManager(manager: LayoutManager?) {
        // Always throws, so the grid manager set in init cannot be replaced.
        setLayoutManagerUnsupported(manager)
    }



    fun setupMonthTitleFormatter(formatter: (Date) -> String) {
        monthTitleFormatter = formatter
    }

    fun setupDayTitleFormatter(formatter: (Date) -> String) {
        dayTitleFormatter = formatter
    }

    fun setOnRangeChangedListener(listener: ((DayData?, DayData?) -> Unit)?) {
        onRangeChanged = listener
    }

    /**
     * fromMonth is zero-based, as Calendar.MONTH is. Months past December carry into later years.
     */
    fun setUpRange(fromYear: Int, fromMonth: Int, monthCount: Int) {
        val instance = Calendar.getInstance()
        firsDayOfWeek?.let { instance.firstDayOfWeek = it }

        actualDaysList = daysList.indexOf(instance.firstDayOfWeek).let { index ->
            if (index == 0) {
                daysList
            } else {
                // Rotates the week. If the first day is MONDAY (index 1), the result is Monday
                // through Saturday followed by Sunday.
                daysList.subList(index, daysList.size) + daysList.subList(0, index)
            }
        }

        items.clear()
        repeat(monthCount) { index ->
            val i = fromMonth + index
            // Month arithmetic example: fromMonth 11 with index 1 gives i = 12, which is year
            // fromYear + 1 and month 0. Every month except the first is preceded by a divider.
            items.addAll(getItemsData(instance, year = fromYear + i / 12, month = i % 12, divider = index != 0))
        }
        // Rebinds all cells after the rebuild.
        adapter?.notifyDataSetChanged()
    }

    fun scrollToMonth(year: Int, month: Int) {
        // Looks for the month's title item, which carries that month with day 0, and puts it at
        // the top of the view. If the month is not in the list, nothing happens.
        items.firstOrNull { it.type == ItemType.MonthTitle && it.date?.year == year && it.date?.month == month }?.let {
            (layoutManager as GridLayoutManager).scrollToPositionWithOffset(items.indexOf(it), 0)
        }
    }

    fun smoothScrollToMonth(year: Int, month: Int) {
        items.firstOrNull { it.type == ItemType.MonthTitle && it.date?.year == year && it.date?.month == month }?.let {
            // Same lookup as scrollToMonth, but scrolls with animation instead of jumping.
            smoothScrollToPosition(items.indexOf(it))
        }
    }

    /**
     * Returns the cells for one month. Ids start at year*10000 + month*100, so June 2024 (month 5)
     * starts at 20240500. One month uses at most 51 ids: a divider, a title, 7 weekday titles and
     * 6 weeks of 7 days. That stays below 100, so ids never collide across months.
     */
    private fun getItemsData(calendar: Calendar, year: Int, month: Int, divider: Boolean): List<ItemData> {
        var currentId = (year * 10000L + month * 100L)
        if (divider) {
            // The divider is added straight to items rather than to result. It still comes before
            // this month's title only because setUpRange appends result right after this call.
            items += ItemData(currentId, type = ItemType.Divider, date = null, value = "")
            currentId++
        }

        // Today's date is read with the same calendar, before that calendar is moved onto the
        // month being built.
        val now = System.currentTimeMillis()
        calendar.time = Date(now)
        val todayYear = calendar[Calendar.YEAR]
        val todayMonth = calendar[Calendar.MONTH]
        val today = calendar[Calendar.DAY_OF_MONTH]


        // Moves the calendar to the first day of the requested month for the title text.
        calendar.set(year, month, 1, null, null, null, null, null)
        val result = ArrayList<ItemData>()

        val dayData = DayData(year, month, 0)
        result += ItemData(currentId++, type = ItemType.MonthTitle, date = dayData, value = monthTitleFormatter?.invoke(calendar.time)
                ?: defaultMonthTitleFormatter.format(calendar.time))

        // Adds one title per weekday, in actualDaysList order, so the titles line up with the day
        // columns.
        actualDaysList.forEach { day ->
            calendar.set(null, null, null, day, null, null, null, null)
            result += ItemData(currentId++, type = ItemType.DayTitle, date = dayData, value = dayTitleFormatter?.invoke(calendar.time)
                    ?: defaultWeekDayFormatter.format(calendar.time))
        }

        // Moves the calendar back to day 1 of the month, because the weekday loop above changed
        // its date.
        calendar.set(year, month, 1, null, null, null, null, null)

        // The column of day 1. In a Sunday-first week, a month that starts on Wednesday gives 3,
        // so three leading cells come before it.
        val firstDayOfMonth = actualDaysList.indexOf(calendar[Calendar.DAY_OF_WEEK])
        val maxData = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(null, null, maxData, null, null, null, null, null)
        // The column of the last day. The number of trailing cells is 6 minus this value.
        val lastDayOfMonth = actualDaysList.indexOf(calendar[Calendar.DAY_OF_WEEK])
        // Steps back one month to get the previous month's length, which labels the leading cells.
        // If the date is clamped, for example 31 March to the end of February, it is still in the
        // previous month.
        calendar.add(Calendar.MONTH, -1)
        val maxDataPrevious = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Example: a 30-day month starting on Wednesday (3) and ending on Thursday (4) gives the
        // days -2 to 32. That is 35 cells, or five full weeks.
        for (day in (-firstDayOfMonth + 1)..(maxData + (6 - lastDayOfMonth))) {
            val data = when {
                // Checked first. A day that matches today is always between 1 and maxData, so
                // today is never an extra day.
                year == todayYear && month == todayMonth && day == today -> ItemData(currentId++, type = ItemType.Today, date = DayData(year, month, day), value = day.toString())
                // Trailing cells are labelled from 1 upward: with maxData 30, day 31 shows 1.
                // Extra days have a null date, so only Day and Today cells reach AbsDayHolder,
                // which requires a date.
                day > maxData -> ItemData(currentId++, type = ItemType.ExtraDay, date = null, value = (day - maxData).toString())
                day > 0 -> ItemData(currentId++, type = ItemType.Day, date = DayData(year, month, day), value = day.toString())
                else -> ItemData(currentId++, type = ItemType.ExtraDay, date = null, value = (day + maxDataPrevious).toString())
            }
            result += data
        }

        return result
    }
    /**
     * Protect method
     */
    @Deprecated("Don't use it", ReplaceWith(""))
    fun setLayoutManagerUnsupported(layout: LayoutManager?): Nothing {
        // Returns Nothing because it always throws.
        throw RuntimeException("Don't use it")
    }

    /**
     * Protect method
     */
    @Deprecated("Don't use it", ReplaceWith(""))
    fun setAdapterUnsupported(adapter: Adapter<*>?): Nothing {
        throw RuntimeException("Don't use it")
    }

    /**
     * The ids match the values of the axsUISelectionMode attribute.
     */
    private enum class SelectionType(val id: Int) {

        None(id = 0), Single(1), Range(2)
    }

    /**
     * The number of grid spans each item takes in the seven-column layout.
     */
    private enum class ItemType(val spans: Int) {

        MonthTitle(7), DayTitle(1), Day(1), Today(1), ExtraDay(1), Divider(7)
    }

    /**
     * date is null for dividers and extra days. Month titles and weekday titles carry their month
     * with day 0.
     */
    private data class ItemData(
            val id: Long,
            val type: ItemType,
            val date: DayData?,
            val value: String
    )

    /**
     * Wraps a TextView themed with the given style in a FrameLayout. The -1 sizes are
     * MATCH_PARENT, so the text fills the cell.
     */
    private fun createItemView(context: Context, style: Int): View {
        val layout = FrameLayout(context)
        AppCompatTextView(ContextThemeWrapper(context, style)).also { layout.addView(it, -1, -1) }
        return layout
    }

    private open inner class ItemHolder(parent: ViewGroup, @StyleRes style: Int) : SimpleViewHolder<ItemData>(createItemView(parent.context, style)) {

        protected val root = itemView.asViewGroup()
        protected val text = root.getChildAt(0).asTextView()

        override fun bind(item: ItemData) {
            super.bind(item)
            // value is the text shown in every cell type: a formatted title or the day number.
            text.text = item.value
        }
    }

    /**
     * month is zero-based, matching the Calendar.MONTH comparisons in getItemsData.
     */
    data class DayData(val year: Int, val month: Int, val day: Int) : Comparable<DayData> {
        override fun compareTo(other: DayData): Int {
            // Orders days by day + 31 * (year*12 + month). No month has more than 31 days, so this
            // stays in calendar order. For 2024, 31 January gives 31 + 31*24288 and 1 February
            // gives 1 + 31*24289, which is exactly one more.
            return (year * 12 + month).let {
                (day + 31 * it).compareTo(other.day + 31 * (other.year * 12 + other.month))
            }
        }

        fun toDate() = Calendar.getInstance().set(year, month, day, null, null, null, null, null).time

        /**
         * toDayStart and toDayEnd return the first and the last millisecond of the day.
         */
        fun toDayStart() = Calendar.getInstance().set(year, month, day, null, 0, 0, 0, 0).time

        fun toDayEnd() = Calendar.getInstance().set(year, month, day, null, 23, 59, 59, 999).time
    }

    private open inner class AbsDayHolder(parent: ViewGroup, @StyleRes style: Int) : ItemHolder(parent, style) {

        /**
         * Inset by the text's top and bottom padding, so the circle and the band fit inside the
         * padded area.
         */
        val selector = SelectionDrawable(text.paddingTop, text.paddingBottom)

        init {
            text.setOnClickListener {
                itemData?.also { item ->
                    when (selectionMode) {
                        // Single mode always replaces the selection with the clicked day.
                        SelectionType.Single -> setSelectedRange(item.date, null)
                        SelectionType.Range -> {

                            val rangeStart = rangeStart

                            // A second click on a different day completes the range. Any other
                            // click starts a new range. Example: 5, then 2 gives 2..5 after
                            // setSelectedRange swaps them; a third click on 9 starts over at 9.
                            if (rangeStart != null && this@ExtCalendarView.rangeEnd == null && rangeStart != item.date) {
                                setSelectedRange(rangeStart, item.date)
                            } else {
                                setSelectedRange(item.date, null)
                            }

                        }
                        else -> {
                        }
                    }
                }
            }
            root.background = selector
        }

        override fun bindHolder(data: ItemData, payload: List<Any>) {
            // Compares with the item bound before, as data class values. When the holder is reused
            // for a different day, the animations jump to their end so no fade carries over from
            // the previous day.
            val tryFlush = itemData != data
            super.bindHolder(data, payload)
            if (tryFlush) {
                selector.flush()
            }
        }

        override fun bind(item: ItemData) {
            super.bind(item)
            // Only Day and Today items reach this holder, and both always carry a date.
            val date = item.date!!
            // Provides the day's weekday and its month length for the rounding checks below.
            selectionCalendar.set(date.year, date.month, date.day, null, null, null, null, null)
            val start = rangeStart
            val end = rangeEnd
            val selected = date == start || date == end
            val hasRange = start != null && end != null && start != end
            // The range is inclusive at both ends. A start equal to the end counts as a single day
            // with no band.
            val drawBg = hasRange && start!! <= date && date <= end!!
            selector.drawSelection = selected
            selector.drawBg = drawBg
            if (hasRange) {
                // The band is rounded where it starts a visual segment: at the range start, on the
                // 1st of the month, or in the first column of the week.
                selector.roundedLeft = date == start || date.day == 1 || actualDaysList.indexOf(selectionCalendar[Calendar.DAY_OF_WEEK]) == 0
                // Rounded on the right at the range end, on the last day of the month, or in the
                // last column of the week.
                selector.roundedRight = date == end || date.day == selectionCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) || actualDaysList.indexOf(selectionCalendar[Calendar.DAY_OF_WEEK]) == 6
            }
            text.isSelected = selected
        }
    }

    private inner class MonthTitleItemHolder(parent: ViewGroup) : ItemHolder(parent, monthTitleTextStyle)
    private inner class DayTitleItemHolder(parent: ViewGroup) : ItemHolder(parent, dayTitleTextStyle)
    private inner class DayItemHolder(parent: ViewGroup) : AbsDayHolder(parent, dayTextStyle)
    private inner class TodayItemHolder(parent: ViewGroup) : AbsDayHolder(parent, todayTextStyle) {
        init {
            // Marks today through the activated state, so the today text style can use state-based
            // colours.
            text.isActivated = true
        }
    }

    private inner class ExtraDayItemHolder(parent: ViewGroup) : ItemHolder(parent, extraDayTextStyle) {
        override fun bind(item: ItemData) {
            super.bind(item)
            // Extra days keep their cells so the weeks stay aligned. They are fully transparent
            // when showExtraDays is false and half transparent otherwise.
            itemView.alpha = if (showExtraDays) 0.5f else 0f
        }
    }
    private inner class DividerItemHolder(parent: ViewGroup) : SimpleViewHolder<ItemData>(View(parent.context, null, 0, monthDividerStyle))

    private inner class SelectionDrawable(val paddingTop: Int, val paddingBottom: Int) :Drawable() {
        var selectionAnimator = SimpleAnimator(100)
        var bgAnimator = SimpleAnimator(150)

        var drawBg = false
        set(value) {
            // The animation starts only when the value changes, so rebinding a cell in the same
            // state does not restart it.
            if (field == value) return
            field = value
            bgAnimator.animate(to = if (value) 1f else 0f)
        }
        var drawSelection = false
        set(value) {
            if (field == value) return
            field = value
            selectionAnimator.animate(to = if (value) 1f else 0f)
        }
        var roundedLeft = false
        var roundedRight = false

        fun flush() {
            selectionAnimator.finish()
            bgAnimator.finish()
        }

        override fun draw(canvas: Canvas) {
            // The clip bounds are taken as the cell area, then inset by the text padding.
            canvas.getClipBounds(selectionRect)
            val alpha = selectionAnimator.value
            val bgAlpha = bgAnimator.value
            selectionRect.set(selectionRect.left, selectionRect.top + paddingTop, selectionRect.right, selectionRect.bottom - paddingBottom)
            if (bgAlpha > 0.01f) {
                selectionPaint.color = subSelectionColor
                // The alpha is set after the colour, because setting the colour on a Paint also
                // replaces its alpha.
                selectionPaint.alpha = (bgAlpha * 255).toInt()
                // A side that is rounded draws a circle plus a half-rectangle toward the other
                // side, which makes a half-pill. When both sides are rounded, only the circle is
                // drawn. When neither is, the full rectangle is drawn.
                if (roundedLeft || roundedRight) {
                    canvas.drawCircle(selectionRect.centerX().toFloat(), selectionRect.centerY().toFloat(), min(selectionRect.width(), selectionRect.height()) / 2f, selectionPaint)
                }
                if (!roundedLeft || !roundedRight) {
                    when {
                        roundedLeft -> canvas.drawRect(selectionRect.centerX().toFloat(), selectionRect.top.toFloat(), selectionRect.right.toFloat(), selectionRect.bottom.toFloat(), selectionPaint)
                        roundedRight -> canvas.drawRect(selectionRect.left.toFloat(), selectionRect.top.toFloat(), selectionRect.centerX().toFloat(), selectionRect.bottom.toFloat(), selectionPaint)
                        else -> canvas.drawRect(selectionRect, selectionPaint)
                    }
                }
            }
            if (alpha > 0.01f) {
                selectionPaint.color = selectionColor
                // The selection circle grows with the animation value, from nothing to the full
                // inner radius.
                canvas.drawCircle(selectionRect.centerX().toFloat(), selectionRect.centerY().toFloat(), min(selectionRect.width(), selectionRect.height()) / 2f * alpha, selectionPaint)
            }
            // Keeps asking for redraws until both animations have finished.
            if (!selectionAnimator.isFinished || !bgAnimator.isFinished) {
                invalidateSelf()
            }
        }

        override fun setAlpha(alpha: Int) {
            this@ExtCalendarView.alpha = alpha / 255f
        }

        override fun getOpacity(): Int {
            return (alpha * 255)
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            selectionPaint.colorFilter = colorFilter
        }
    }

    /**
     * Puts the range in order and moves a lone end into the start. For example, (10, 3) becomes
     * 3..10 and (null, 7) becomes 7 with no end.
     */
    fun setSelectedRange(start: DayData?, end: DayData?) {
        if (start != null && end != null && end < start) {
            rangeStart = end
            rangeEnd = start
        } else {
            rangeStart = start
            rangeEnd = end
        }
        if (rangeStart == null && this.rangeEnd != null) {
            rangeStart = this.rangeEnd
            rangeEnd = null
        }
        // A full rebind is needed because any day's selection, band or rounding can change.
        adapter?.notifyDataSetChanged()
        onRangeChanged?.invoke(rangeStart, rangeEnd ?: rangeStart)
    }

}
