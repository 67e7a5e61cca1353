/*
 * Each value carries the java.text.DateFormat style constant of the same name, read through
 * dateFormat.
 */
package com.belrelia.sdk.ui.data

import java.text.DateFormat

/**
 * The java.text.DateFormat styles, as used by the date and time formatters in Services.kt.
 */
enum class DateFormatStyle(val dateFormat: Int) {
    Short(DateFormat.SHORT),
    Medium(DateFormat.MEDIUM),
    Long(DateFormat.LONG),
    Full(DateFormat.FULL)
}
