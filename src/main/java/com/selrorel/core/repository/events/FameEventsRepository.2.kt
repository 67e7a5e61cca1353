package com.selrorel.core.repository.events

import com.selrorel.core.model.event.EventsDirection

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Numeric codes for each direction; the mapping is explicit, so reordering the enum does not
 * change the codes.
 */
private fun EventsDirection.code(): Int = when (this) {
    EventsDirection.Future -> 1
    EventsDirection.Past -> 2
}

private fun String.yyyy_MM_dd_hh_mm_ss_toDate(): Date {
    // The pattern has no zone, so the text is read as local time, and month names are not parsed,
    // so the default locale only affects digits.
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    return format.parse(this)
}
