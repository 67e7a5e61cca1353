/*
 * Small Date helpers that work in the default calendar and zone: age checks against the current
 * clock, day stepping and server text formatting.
 */
package com.selrorel.core.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * True when this date lies more than the given number of milliseconds before now.
 */
fun Date.isInPastMoreThan(millis: Long): Boolean = System.currentTimeMillis() - time > millis

fun Date.isInPastMoreThan(millis: Int): Boolean = isInPastMoreThan(millis.toLong())

fun nextDay(date: Date): Date = addDays(date, 1)

fun previousDay(date: Date): Date = addDays(date, -1)

private fun addDays(date: Date, days: Int): Date =
    Calendar.getInstance().let {
        it.time = date
        // Adding to DAY_OF_MONTH rolls over month and year, so Dec 31 plus one gives Jan 1 at the
        // same wall-clock time.
        it.add(Calendar.DAY_OF_MONTH, days)
        it.time
    }

/**
 * Server date text with the local zone offset, e.g. 2020-05-01T00:00:00-0400.
 */
fun Date.toFormat_yyyy_MM_dd_hh_mm_ss_Z(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(this)
