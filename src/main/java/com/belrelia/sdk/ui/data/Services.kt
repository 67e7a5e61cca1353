/*
 * Adds Services extensions that supply a UI preferences repository and java.text date and time
 * formatters. Every formatter uses the default locale and formats in UTC unless localTimeZone is
 * true. Only the pattern-based dateFormatter uses month, weekday and AM/PM names from app string
 * resources. The time zone helpers return short zone names, choosing the daylight or standard name
 * by a given instant.
 */
package com.belrelia.sdk.ui.data

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.data.repositories.UiPreferencesRepository
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Each resource array must follow the index layout DateFormatSymbols expects for that field.
 */
private val Services.dateFormatSymbols by Services.contextService { appContext ->
	val symbols = DateFormatSymbols()

	symbols.months = appContext.resources.getStringArray(R.array.axs_app_month)
	symbols.shortMonths = appContext.resources.getStringArray(R.array.axs_app_month_short)

	symbols.weekdays = appContext.resources.getStringArray(R.array.axs_app_weekday)
	symbols.shortWeekdays = appContext.resources.getStringArray(R.array.axs_app_weekday_short)

	symbols.amPmStrings = appContext.resources.getStringArray(R.array.axs_app_am_pm)

	symbols
}

val Services.uiPreferences by Services.contextService { UiPreferencesRepository(it, AXSSDK.locales) }

fun Services.dateFormatter(format: String, localTimeZone: Boolean = false) : SimpleDateFormat {
	val formatter = SimpleDateFormat(
		format,
		Locale.getDefault()
	)

	// Without a zone override an instant shows its UTC wall clock, so midnight UTC with pattern
	// "HH:mm" prints 00:00 on any device.
	if (!localTimeZone) {
		formatter.timeZone = TimeZone.getTimeZone("UTC")
	}

	// The style-based formatters below keep the locale's own symbols instead.
	formatter.dateFormatSymbols = dateFormatSymbols
	return formatter
}

fun Services.dateTimeFormatter(dateStyle: DateFormatStyle, timeStyle: DateFormatStyle, localTimeZone: Boolean = false) : DateFormat {
	val formatter = DateFormat.getDateTimeInstance(dateStyle.dateFormat, timeStyle.dateFormat, Locale.getDefault())

	if (!localTimeZone) {
		formatter.timeZone = TimeZone.getTimeZone("UTC")
	}

	return formatter
}

fun Services.dayOfWeekFormatter(localTimeZone: Boolean = false) : SimpleDateFormat {
	// "EEE" yields the abbreviated weekday name of the default locale.
	val formatter = SimpleDateFormat("EEE", Locale.getDefault())

	if (!localTimeZone) {
		formatter.timeZone = TimeZone.getTimeZone("UTC")
	}

	return formatter
 }

fun Services.dateFormatter(dateStyle: DateFormatStyle, localTimeZone: Boolean = false) : DateFormat {
	val formatter = DateFormat.getDateInstance(dateStyle.dateFormat, Locale.getDefault())

	if (!localTimeZone) {
		formatter.timeZone = TimeZone.getTimeZone("UTC")
	}

	return formatter
}

fun Services.timeFormatter(timeStyle: DateFormatStyle, localTimeZone: Boolean = false) : DateFormat {
	val formatter = DateFormat.getTimeInstance(timeStyle.dateFormat, Locale.getDefault())

	if (!localTimeZone) {
		formatter.timeZone = TimeZone.getTimeZone("UTC")
	}

	return formatter
}

fun Services.getTimezoneName(time: AXSTime): String? {
	// Returns null when either the date or the zone ID is missing.
	return if (time.date != null && time.timeZone != null) {
		val tz = TimeZone.getTimeZone(time.timeZone!!)
		// The daylight flag picks, for one zone, its summer or winter short name.
		tz.getDisplayName(tz.inDaylightTime(time.date), TimeZone.SHORT)
	} else {
		null
	}
}

fun Services.getLocalTimeZone(): String {
	val tz = TimeZone.getDefault()
	// Uses the current instant, so the name follows today's daylight state.
	return tz.getDisplayName(tz.inDaylightTime(AXSTime.now.date), TimeZone.SHORT)
}
