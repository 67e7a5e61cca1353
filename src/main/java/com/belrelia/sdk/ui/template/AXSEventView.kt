/*
 * Shows an event as five text views (day, date, time, title and description) inside a
 * ConstraintLayout, styled from XML attributes. The constructor inflates the layout, then reads
 * text appearances and colors for each view. fromEvent fills the views: it calls formatEventDate
 * for the day, date and time strings, and builds the description from the venue. The string
 * properties look up their views by id on every access, so no view references are held.
 */
package com.belrelia.sdk.ui.template

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.marquee
import com.belrelia.sdk.ui.base.utils.widgets.ExtTextView
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.data.dayOfWeekFormatter
import com.belrelia.sdk.ui.data.getLocalTimeZone
import com.belrelia.sdk.ui.data.timeFormatter
import java.util.Locale
import java.util.TimeZone

open class AXSEventView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0, R.layout.axs_widget_event)
    /**
     * Subclasses can pass their own layout here, but it must contain views with the five ids
     * looked up below.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int, @LayoutRes layoutRes: Int) : super(context, attrs, defStyle) {
        // The layout is inflated first because the applyTextAttrs calls below find their target
        // views by id.
        context.inflate(layoutRes, this, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.AXSEventView, defStyle, defStyleRes)
        this.applyTextAttrs(findViewById(R.id.axsEventInfoDay),
                a, R.styleable.AXSEventView_axsUIDayStyle, R.styleable.AXSEventView_axsUIDayTextColor)
        this.applyTextAttrs(findViewById(R.id.axsEventInfoDate),
                a, R.styleable.AXSEventView_axsUIDateStyle, R.styleable.AXSEventView_axsUIDateTextColor)
        this.applyTextAttrs(findViewById(R.id.axsEventInfoTime),
                a, R.styleable.AXSEventView_axsUITimeStyle, R.styleable.AXSEventView_axsUITimeTextColor)
        this.applyTextAttrs(findViewById(R.id.axsEventInfoTitle),
                a, R.styleable.AXSEventView_axsUITitleStyle, R.styleable.AXSEventView_axsUITitleTextColor)
        this.applyTextAttrs(findViewById(R.id.axsEventInfoDescription),
                a, R.styleable.AXSEventView_axsUIDescriptionStyle, R.styleable.AXSEventView_axsUIDescriptionTextColor)
        // The TypedArray is recycled only after all five views have been styled, and it must not
        // be read after this point.
        a.recycle()
    }

    protected fun applyTextAttrs(
            target: TextView,
            a: TypedArray,
            @StyleableRes style: Int,
            @StyleableRes color: Int
    ) {
        // getResourceId returns 0 when the attribute is absent, so setTextAppearance is skipped
        // and the layout's own appearance stays in place.
        a.getResourceId(style, 0).takeUnless { it == 0 }?.let { appearance ->
            TextViewCompat.setTextAppearance(target, appearance)
        }
        // The color is applied after the appearance, so an explicit color attribute overrides any
        // text color the appearance sets.
        a.getColorStateList(color)?.let { colors ->
            target.setTextColor(colors)
        }
    }

    /**
     * The getter turns the view's CharSequence into a String, so any text spans are lost on a
     * read.
     */
    var title: String
        get() = findViewById<TextView>(R.id.axsEventInfoTitle).text.toString()
        set(value) {
            findViewById<TextView>(R.id.axsEventInfoTitle).text = value
        }

    var day: String
        get() = findViewById<TextView>(R.id.axsEventInfoDay).text.toString()
        set(value) {
            findViewById<TextView>(R.id.axsEventInfoDay).text = value
        }

    var date: String
        get() = findViewById<TextView>(R.id.axsEventInfoDate).text.toString()
        set(value) {
            findViewById<TextView>(R.id.axsEventInfoDate).text = value
        }

    /**
     * This view is typed as ExtTextView because fromEvent may call marquee on it.
     */
    var time: String
        get() = findViewById<ExtTextView>(R.id.axsEventInfoTime).text.toString()
        set(value) {
            findViewById<ExtTextView>(R.id.axsEventInfoTime).text = value
        }

    var description: String
        get() = findViewById<TextView>(R.id.axsEventInfoDescription).text.toString()
        set(value) {
            findViewById<TextView>(R.id.axsEventInfoDescription).text = value
        }

    fun fromEvent(event: AXSEvent, marqueInfo: Boolean = false, shortFormat: Boolean = false) {
        // The destructuring takes the FormattedDateTime fields in declaration order: day, date,
        // time.
        val (day, date, time) = formatEventDate(context!!, event, shortFormat)
        this.day = day
        this.date = date
        this.time = time

        title = event.title
        // When both city and state are set, all three venue values go into a formatted string;
        // otherwise only the venue title is shown.
        description = event.venue.let { venue ->
            if (venue.city != null && venue.state != null) {
                context.getString(R.string.axs_template_order_venue, venue.title, venue.city, venue.state)
            } else {
                venue.title
            }
        }

        if (marqueInfo) {
            findViewById<ExtTextView>(R.id.axsEventInfoTime).marquee()
        }
    }

    data class FormattedDateTime(
        val day: String,
        val date: String,
        val time: String
    )

    companion object {
        /**
         * The date source depends on whether the event is a livestream, and the text layout
         * depends on isDateOnly, shortFormat and on whether the date and door time could be
         * formatted.
         */
        fun formatEventDate(context: Context, event: AXSEvent, shortFormat: Boolean = false): FormattedDateTime {
            val isLiveStream = event.livestreamEnabled

            // LiveStream uses the UTC dates shown in the local timezone
            val eventDate = if (isLiveStream) {
                // For a livestream, the doors-open UTC value is used when it has a date; otherwise
                // startDateUTC is used.
                event.doorsOpenedTimeUTC.takeIf { it.date != null } ?: event.startDateUTC
            } else {
                event.startDate
            }

            // If the day cannot be formatted it falls back to the TBD string, whereas date and
            // time stay null and are handled in the when below.
            val day = eventDate.format(Services.dayOfWeekFormatter(isLiveStream))?.toUpperCase(Locale.getDefault()) ?: context.getString(R.string.axs_template_order_tbd)
            val dateFormatter = if (isLiveStream) Services.dateFormatter(DateFormatStyle.Medium, true) else Services.dateFormatter(DateFormatStyle.Medium)
            val timeFormatter = if (isLiveStream) Services.timeFormatter(DateFormatStyle.Short, true) else Services.timeFormatter(DateFormatStyle.Short)
            // For a livestream the label is the device's local zone; otherwise it comes from the
            // event's start date zone and may be null.
            val timezone = if (isLiveStream) Services.getLocalTimeZone() else getTimeZone(event)

            val date = eventDate.format(dateFormatter)?.toUpperCase(Locale.getDefault())
            // For a livestream in full format, the time comes from startDateUTC even when
            // eventDate is the doors-open value, so the date can reflect doors opening while the
            // time reflects the start.
            val time = (if (isLiveStream && !shortFormat) event.startDateUTC else eventDate).format(timeFormatter)?.applyTimezoneFormat(context, timezone)

            var formattedDate = ""
            var formattedTime = ""

            val formattedDoorTime =
                (if (isLiveStream) event.doorsOpenedTimeUTC else event.doorsOpenedTime).format(timeFormatter)
                    ?.applyTimezoneFormat(context, timezone)

            // The twelve branches cover every combination of isDateOnly, shortFormat, a null date
            // and, outside short format, a null door time. For example, a timed event in full
            // format with both a date and a door time becomes the date format string plus the full
            // format built from the door-time and event-time strings.
            when {
                event.isDateOnly && shortFormat && date == null -> {
                    formattedDate = ""
                    formattedTime = ""
                }
                // A date-only event in short format shows just the raw date, with no time line.
                event.isDateOnly && shortFormat && date != null -> {
                    formattedDate = date
                    formattedTime = ""
                }
                event.isDateOnly && !shortFormat && date == null && formattedDoorTime == null -> {
                    formattedDate = ""
                    formattedTime = ""
                }
                // A missing date is replaced by the dash string, but only when a door time exists
                // to show.
                event.isDateOnly && !shortFormat && date == null && formattedDoorTime != null -> {
                    formattedDate = context.getString(R.string.axs_ticket_detail_date_dash)
                    formattedTime = context.getString(R.string.axs_ticket_detail_door_time_format, formattedDoorTime)
                }
                event.isDateOnly && !shortFormat && date != null && formattedDoorTime == null -> {
                    formattedDate = date
                    formattedTime = ""
                }
                event.isDateOnly && !shortFormat && date != null && formattedDoorTime != null -> {
                    formattedDate = context.getString(R.string.axs_ticket_detail_date_format, date)
                    formattedTime = context.getString(R.string.axs_ticket_detail_door_time_format, formattedDoorTime)
                }
                !event.isDateOnly && shortFormat && date == null -> {
                    formattedDate = ""
                    formattedTime = ""
                }
                !event.isDateOnly && shortFormat && date != null -> {
                    formattedDate = context.getString(R.string.axs_ticket_detail_date_format, date)
                    // Short format on a timed event requires the time; a null time throws even
                    // though the date is present.
                    formattedTime = time ?: throw NullPointerException()
                }
                !event.isDateOnly && !shortFormat && date == null && formattedDoorTime == null -> {
                    formattedDate = ""
                    formattedTime = ""
                }
                !event.isDateOnly && !shortFormat && date == null && formattedDoorTime != null -> {
                    formattedDate = ""
                    formattedTime = context.getString(R.string.axs_ticket_detail_door_time_format, formattedDoorTime)
                }
                !event.isDateOnly && !shortFormat && date != null && formattedDoorTime == null -> {
                    formattedDate = context.getString(R.string.axs_ticket_detail_date_format, date)
                    formattedTime = context.getString(R.string.axs_ticket_detail_event_time_format, time)
                }
                !event.isDateOnly && !shortFormat && date != null && formattedDoorTime != null -> {
                    formattedDate = context.getString(R.string.axs_ticket_detail_date_format, date)
                    val dt = context.getString(R.string.axs_ticket_detail_door_time_format, formattedDoorTime)
                    val et = context.getString(R.string.axs_ticket_detail_event_time_format, time)
                    formattedTime = context.getString(R.string.axs_ticket_detail_time_full_format, dt, et)
                }
            }

            return FormattedDateTime(
                day = day,
                date = formattedDate,
                time = formattedTime
            )
        }

        /**
         * Style 0 is TimeZone.SHORT, and inDaylightTime picks the daylight or standard name for
         * the start date. Returns null when the date or the zone id is missing, and then the times
         * get no zone suffix.
         */
        private fun getTimeZone(event: AXSEvent): String? {
            return if (event.startDate.date != null && event.startDate.timeZone != null) {
                val timeZone = TimeZone.getTimeZone(event.startDate.timeZone!!)
                timeZone.getDisplayName(timeZone.inDaylightTime(event.startDate.date), 0)
            } else {
                null
            }
        }

        /**
         * With a null zone the time string is returned unchanged; otherwise it is wrapped in the
         * timezone format string.
         */
        private fun String.applyTimezoneFormat(context: Context, timeZone: String?): String {
            return timeZone?.let {
                context.getString(R.string.axs_ticket_detail_timezone_format, this, it)
            } ?: this
        }
    }
}
