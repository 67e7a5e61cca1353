/*
 * Joda date helpers. The two formatters return an empty string for null and pick a pattern by
 * comparing the date with DateTime.now(). The day checks compare calendar fields, so they depend
 * on the current clock at each call.
 */
package com.selrorel.sdk.extensions

import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.R
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

private const val DATE_PATTERN_EEE_M_D_YY = "EEEE, MMMM d, yyyy"
private const val DATE_PATTERN_EEE_M_D = "EEEE, MMMM d"
private const val DATE_PATTERN_M_D_YY = "M/d/yy '%s'"
private const val DATE_PATTERN_M_D_YY_EEE = "M/d/yy EEEE"

internal fun DateTime?.toFormat_eee_m_d_yy(resource: IResourceProvider): String {
    if (this == null) return ""
    // The year is printed only when it differs from the current year, giving for example a full
    // weekday and month name followed by the day.
    val dateFormat = if (isThisYear()) DATE_PATTERN_EEE_M_D else DATE_PATTERN_EEE_M_D_YY
    val formatter: DateTimeFormatter = DateTimeFormat.forPattern(dateFormat)
    return formatter.print(this)
}

internal fun DateTime?.toFormat_MMM_m_d_yy_eee(resource: IResourceProvider): String {
    if (this == null) return ""
    // The localized word is substituted with String.format before the pattern is compiled, so it
    // sits inside the quotes as literal text after the numeric date.
    val template: String = when {
        isYesterday() -> String.format(
            DATE_PATTERN_M_D_YY,
            resource.getString(R.string.fsof_sdk__events__yesterday)
        )
        isToday() -> String.format(
            DATE_PATTERN_M_D_YY,
            resource.getString(R.string.fsof_sdk__events__today)
        )
        isTomorrow() -> String.format(
            DATE_PATTERN_M_D_YY,
            resource.getString(R.string.fsof_sdk__events__tomorrow)
        )
        else -> DATE_PATTERN_M_D_YY_EEE
    }
    val formatter: DateTimeFormatter = DateTimeFormat.forPattern(template)
    return formatter.print(this)
}

internal fun DateTime.isYesterday(): Boolean {
    // now() is read on every call, so the same date can stop matching once the clock passes
    // midnight.
    val yesterday: DateTime = DateTime.now().minusDays(1)
    return isSameDay(yesterday)
}

internal fun DateTime.isToday(): Boolean {
    val today: DateTime = DateTime.now()
    return isSameDay(today)
}

internal fun DateTime.isTomorrow(): Boolean {
    val tomorrow: DateTime = DateTime.now().plusDays(1)
    return isSameDay(tomorrow)
}

internal fun DateTime.isSameDay(date: DateTime): Boolean {
    // Only the year and day-of-year fields are compared, so 00:01 and 23:59 of one day match, but
    // the same day-of-year in another year does not.
    return year == date.year && dayOfYear == date.dayOfYear
}

internal fun DateTime.isThisYear(): Boolean {
    val today: DateTime = DateTime.now()
    return today.year == this.year
}

internal fun Date.isUpcoming(): Boolean {
    val eventDate = DateTime(this)
    // The date is compared with the start of today, so any time earlier today still counts as
    // upcoming; only dates before today's midnight give false.
    val now = DateTime.now().withTimeAtStartOfDay()
    return !eventDate.isBefore(now)
}
