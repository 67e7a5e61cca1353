/*
 * Builds a horizontal row of three digit-only EditTexts separated by slash labels, and converts
 * their text to a Date and back. Each field's LengthFilter caps its digits, and moveFocusWhenFull
 * reads that same cap back to pass focus to the next field once a focused field fills. Every text
 * change in any field runs notifyIfComplete, which calls the single stored listener whenever the
 * lengths are 2, 2 and 4, so the listener can run again on later edits. The date property parses
 * the fields on every read and writes zero-padded text, and the Observables expose the raw text
 * changes.
 */
package com.selrorel.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import java.util.Calendar
import java.util.Date

/**
 * Date entry as three number fields, month / day / year (MM / DD / YYYY). Focus moves on when a
 * field is full; once all three are full the input-complete listener runs.
 */
class DateInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val monthEdt = createField("MM", 2)
    private val dayEdt = createField("DD", 2)
    private val yearEdt = createField("YYYY", 4)
    /**
     * Only one listener is held, so a second setOnInputCompleteListener call replaces the first;
     * while it is null, completion is ignored.
     */
    private var onInputComplete: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(monthEdt)
        addView(separator())
        addView(dayEdt)
        addView(separator())
        addView(yearEdt)
        // Only forward hops are wired. The year field has no next field, so it gets its own
        // subscription below to still report completion.
        moveFocusWhenFull(monthEdt, dayEdt)
        moveFocusWhenFull(dayEdt, yearEdt)
        yearEdt.textChanges().subscribe { notifyIfComplete() }
    }

    private fun createField(hint: String, length: Int) = EditText(context).apply {
        this.hint = hint
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(length))
        gravity = Gravity.CENTER
        // Width 0 with weight equal to the length shares the fields' space 2:2:4, so the year
        // field gets half of it.
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, length.toFloat())
    }

    private fun separator() = TextView(context).apply { text = "/" }

    private fun moveFocusWhenFull(field: EditText, next: EditText) {
        // createField installs exactly one LengthFilter, so this finds it. If another filter came
        // first, the cap would fall back to Int.MAX_VALUE and focus would never move.
        val maxLength = (field.filters.firstOrNull() as? InputFilter.LengthFilter)?.max ?: Int.MAX_VALUE
        field.textChanges().subscribe {
            // The hasFocus check keeps programmatic setText, such as the date setter, from pulling
            // focus. Typing the second month digit, e.g. "12", moves focus to the day field.
            if (it.length >= maxLength && field.hasFocus()) next.requestFocus()
            notifyIfComplete()
        }
    }

    private fun notifyIfComplete() {
        // Only lengths are checked, so 99/99/9999 counts as complete, and listeners should read
        // date, which is null for such input. A one-digit month such as "3" is not complete here,
        // even though the date getter accepts it.
        if (monthEdt.text.length == 2 && dayEdt.text.length == 2 && yearEdt.text.length == 4) {
            onInputComplete?.invoke()
        }
    }

    fun setOnInputCompleteListener(listener: () -> Unit) {
        onInputComplete = listener
    }

    fun monthChanges(): Observable<String> = monthEdt.textChanges().map { it.toString() }

    fun dayChanges(): Observable<String> = dayEdt.textChanges().map { it.toString() }

    fun yearChanges(): Observable<String> = yearEdt.textChanges().map { it.toString() }

    /**
     * combineLatest waits until each field has emitted once, then emits the latest three texts on
     * any change.
     */
    fun changes(): Observable<Triple<String, String, String>> =
        Observable.combineLatest(monthChanges(), dayChanges(), yearChanges()) { month, day, year -> Triple(month, day, year) }

    /**
     * The entered day, or null while the fields do not form a real date.
     */
    var date: Date?
        get() {
            // Blank or non-numeric text ends the read with null; a single digit like "3" still
            // parses.
            val month = monthEdt.text.toString().toIntOrNull() ?: return null
            val day = dayEdt.text.toString().toIntOrNull() ?: return null
            // The year must be exactly four characters, so "24" gives null rather than the year
            // 24.
            val year = yearEdt.text.toString().takeIf { it.length == 4 }?.toIntOrNull() ?: return null
            val calendar = Calendar.getInstance().apply {
                // Non-lenient mode makes out-of-range fields fail instead of rolling over. clear()
                // zeroes the time, so the result is midnight in the default time zone, and month -
                // 1 converts to Calendar's zero-based months.
                isLenient = false
                clear()
                set(year, month - 1, day)
            }
            // Validation happens when time is computed: 02/30/2023 or month 13 throws
            // IllegalArgumentException here, which becomes null.
            return try {
                calendar.time
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        set(value) {
            // Clearing each field fires its text-change subscription, but notifyIfComplete then
            // sees short fields and does nothing.
            if (value == null) {
                monthEdt.setText("")
                dayEdt.setText("")
                yearEdt.setText("")
            } else {
                val calendar = Calendar.getInstance().apply { time = value }
                // Zero-padding keeps the 2/2/4 lengths, e.g. 5 March 2024 becomes "03", "05",
                // "2024". Each setText fires notifyIfComplete, so if the other fields are already
                // full, the listener can run up to three times in one assignment.
                monthEdt.setText("%02d".format(calendar.get(Calendar.MONTH) + 1))
                dayEdt.setText("%02d".format(calendar.get(Calendar.DAY_OF_MONTH)))
                yearEdt.setText("%04d".format(calendar.get(Calendar.YEAR)))
            }
        }
}
