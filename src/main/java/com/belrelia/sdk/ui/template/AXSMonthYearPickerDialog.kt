/*
 * Builds an AlertDialog around two side-by-side number pickers, once, in the constructor. show
 * displays it; OK passes the picked month and year to onDateSelected, and Cancel only closes it.
 * The title is the card expiration date label.
 */
package com.belrelia.sdk.ui.template

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.belrelia.sdk.ui.R
import java.util.Calendar

/**
 * A dialog choosing a month (1 to 12) and a year (this year and the next [YEARS_COUNT] - 1),
 * opened on the given month and year, or on the current ones.
 */
class AXSMonthYearPickerDialog(
    context: Context,
    month: Int?,
    year: Int?,
    private val onDateSelected: (month: Int, year: Int) -> Unit
) {
    private val dialog: AlertDialog

    init {
        val now = Calendar.getInstance()
        val currentYear = now.get(Calendar.YEAR)

        val monthPicker = NumberPicker(context).apply {
            minValue = 1
            maxValue = 12
            // Calendar counts months from 0, hence the + 1 to fit the 1 to 12 range.
            value = month ?: (now.get(Calendar.MONTH) + 1)
            setFormatter { String.format("%02d", it) }
        }
        val yearPicker = NumberPicker(context).apply {
            // A given year before the current one lowers the minimum so it can still be shown;
            // three years back gives a range from then up to the current year + 19.
            minValue = minOf(currentYear, year ?: currentYear)
            maxValue = currentYear + YEARS_COUNT - 1
            value = year ?: currentYear
            wrapSelectorWheel = false
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(monthPicker)
            addView(yearPicker)
        }

        // The dialog is built once, so every call to show reuses the same pickers and keeps their
        // last positions.
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.axs_add_credit_card_field_expiration_date)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                onDateSelected(monthPicker.value, yearPicker.value)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    fun show() = dialog.show()

    private companion object {
        const val YEARS_COUNT = 20
    }
}
