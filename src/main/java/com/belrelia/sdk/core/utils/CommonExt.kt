/*
 * Top-level Kotlin helpers used across the SDK. They cover substituting a result (so, tryOrNull,
 * tryOrElse), checking collections, clamping, rounding, time differences against the current
 * clock, setting calendar fields and reversing byte order. None of them keeps state. The date
 * helpers read System.currentTimeMillis on every call, so two calls can give different results.
 */
package com.belrelia.sdk.core.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Evaluates the receiver for its side effect and answers [value] instead, e.g.
 * `view.hideKeyboard().so(false)`.
 */
infix fun <T> Any?.so(value: T): T = value

/**
 * Runs [block] on the receiver; any exception gives null.
 */
inline fun <T, R> T.tryOrNull(block: T.() -> R): R? = try {
    // Only Exception is caught; an Error such as OutOfMemoryError still propagates.
    block()
} catch (e: Exception) {
    null
}

/**
 * Runs [block]; any exception gives [fallback].
 */
inline fun <R> tryOrElse(block: () -> R, fallback: R): R = try {
    // fallback is an ordinary argument, so it is evaluated before the call even when block
    // succeeds.
    block()
} catch (e: Exception) {
    fallback
}

/**
 * True when the collection is null or has no items.
 */
fun <T> Collection<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

/**
 * Makes a new ArrayList holding the same items, so later adds or removes on either collection
 * don't affect the other.
 */
fun <T> toArrayList(items: Collection<T>): ArrayList<T> = ArrayList(items)

/**
 * True when [selector] gives the same value for every item (an empty list counts as same).
 */
inline fun <T, R> Iterable<T>.sameBy(selector: (T) -> R): Boolean {
    val iterator = iterator()
    // An empty iterable returns true before selector is ever called.
    if (!iterator.hasNext()) return true
    val first = selector(iterator.next())
    while (iterator.hasNext()) {
        // Compared with equals, e.g. for [1, 1, 2] with the identity selector the third item gives
        // false.
        if (selector(iterator.next()) != first) return false
    }
    return true
}

/**
 * The lower bound is checked first, e.g. with 0 and 10, 15 gives 10 and -3 gives 0.
 */
fun Int.clamp(min: Int, max: Int): Int = if (this < min) min else if (this > max) max else this

/**
 * Works like Int.clamp, but for doubles.
 */
fun clamp(value: Double, min: Double, max: Double): Double = if (value < min) min else if (value > max) max else value

/**
 * Rounds half up to [decimals] decimal places, e.g. 12.345.round(2) is 12.35.
 */
fun Double.round(decimals: Int): Double = BigDecimal.valueOf(this).setScale(decimals, RoundingMode.HALF_UP).toDouble()

/**
 * Whole seconds between this date and now (negative for a date in the future).
 */
fun Date.secondsAgo(): Int = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - time).toInt()

/**
 * Without this name, the function would compile to the same static secondsAgo(Date) signature as
 * the extension above and clash with it; Java callers use secondsAgoOf.
 */
@JvmName("secondsAgoOf")
fun secondsAgo(date: Date): Int = date.secondsAgo()

/**
 * Whole days between this date and now.
 */
fun Date.daysAgo(): Int = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - time).toInt()

/**
 * Reads the wall-clock fields of this date in the device zone as UTC fields, so a date-only
 * value keeps its calendar day whatever the device zone is.
 */
fun Date.toUTC(): Date? {
    // Calendar.getInstance() uses the device's default zone, so these fields are the local
    // wall-clock reading.
    val local = Calendar.getInstance().apply { time = this@toUTC }
    return Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        // clear() drops the current time that getInstance filled in, so only the copied fields
        // define the result. For example, in a zone five hours behind UTC, 19:00 local becomes the
        // instant 19:00 UTC.
        clear()
        set(
            local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
            local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND)
        )
        set(Calendar.MILLISECOND, local.get(Calendar.MILLISECOND))
    }.time
}

/**
 * Sets the given calendar fields, leaving those passed as null unchanged, and answers the
 * calendar itself.
 */
fun Calendar.set(
    year: Int?, month: Int?, dayOfMonth: Int?, dayOfWeek: Int?, hourOfDay: Int?, minute: Int?,
    second: Int?, millisecond: Int?
): Calendar {
    // Calendar.MONTH counts from 0, so January is 0.
    year?.let { set(Calendar.YEAR, it) }
    month?.let { set(Calendar.MONTH, it) }
    dayOfMonth?.let { set(Calendar.DAY_OF_MONTH, it) }
    dayOfWeek?.let { set(Calendar.DAY_OF_WEEK, it) }
    hourOfDay?.let { set(Calendar.HOUR_OF_DAY, it) }
    minute?.let { set(Calendar.MINUTE, it) }
    second?.let { set(Calendar.SECOND, it) }
    millisecond?.let { set(Calendar.MILLISECOND, it) }
    // Returns the receiver so calls can be chained.
    return this
}

/**
 * Reverses the byte order, e.g. for Int, 0x01020304 becomes 0x04030201.
 */
fun Long.reverseBytes(): Long = java.lang.Long.reverseBytes(this)

fun Int.reverseBytes(): Int = Integer.reverseBytes(this)
