/*
 * Turns a text field into a currency amount entry that keeps the currency sign attached, clears
 * text the format cannot parse and keeps the cursor on the number. Nothing takes effect until
 * setFormat runs. It stores the allowed symbols, installs a region-specific configuration of
 * filters and keyboard, and replaces the text watcher. The watcher adds the sign on the side the
 * format asks for, while onSelectionChanged uses the stored symbols to keep a collapsed cursor on
 * the digits.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.widget.EditText

import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.utils.CurrencyFormat
import com.belrelia.sdk.core.utils.clamp
import com.google.android.material.textfield.TextInputEditText

internal class CurrencyEditText : TextInputEditText {

    private var symbols: CharArray? = null
    private var formatWatcher: TextWatcher? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setFormat(format: CurrencyFormat, currentRegion: LocalesRepository.RegionData) {
        val currencySign = format.currencySymbol
        // Ten digits plus the format's decimal separator fill all eleven slots. The array is kept
        // in symbols so onSelectionChanged can find where the number starts and ends.
        val allowedSymbols = CharArray(11).apply {
            var ind = 0
            ('0'..'9').forEach { c ->
                this[ind] = c
                ind++
            }
            this[ind] = format.decimalSeparator
            symbols = this
        }
        
        val inputConfig = when (currentRegion) {
            LocalesRepository.RegionData.SE -> SECurrencyInputConfiguration(this, format, String(allowedSymbols), format.decimalSeparator)
            else -> DefaultCurrencyInputConfiguration(this, format, String(allowedSymbols), format.decimalSeparator)
        }
        inputConfig.setup()

        // Removing the earlier watcher keeps repeated setFormat calls from stacking watchers that
        // would each rewrite the text.
        formatWatcher?.let { removeTextChangedListener(it) }
        formatWatcher = object : TextWatcher {

            val isSignOnStart = format.isSignOnStart
            var current = ""
            var active = true

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val inputString = s.toString()
                if (!active || current == inputString)
                    return
                // Cleared while this method edits the text, because setText re-enters
                // onTextChanged and would run the formatting again.
                active = false
                var needsToSetCursor = false
                // Text without the sign is wrapped with it and a space: with kr at the end, typed
                // 5 becomes 5 kr. The field is cleared if that does not parse. Text that already
                // has the sign is kept only if it parses.
                val formattedString = if (!inputString.contains(currencySign)) {
                    "${if (isSignOnStart) "${currencySign} $inputString" else "$inputString $currencySign"}".let { possibleFullText ->
                        if (!inputConfig.isCorrectCurrency(possibleFullText)) ""
                        else possibleFullText
                    }
                        .also {
                            needsToSetCursor = true
                        }
                } else if (inputConfig.isCorrectCurrency(inputString)) inputString
                else ""

                // Text that is just the sign, as left after deleting every digit, becomes empty
                // instead of staying as a lone sign.
                val correctedString = if (inputString.trim() == currencySign) "" else formattedString
                if (inputString != correctedString) {
                    setText(correctedString)
                }
                // Puts the cursor right after the typed part inside the wrapped text. For 5 in 5
                // kr, indexOf is 0, so the selection lands at 1. The indexOf check skips this when
                // the text was cleared.
                if (needsToSetCursor && correctedString.indexOf(inputString) >= 0) {
                    setSelection(inputString.length + correctedString.indexOf(inputString))
                }
                active = true
            }

            override fun afterTextChanged(s: Editable?) { }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        }
        formatWatcher?.apply {
            addTextChangedListener(this)
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)

        val symbolsStr = symbols ?: return
        if (selStart == selEnd) {
            val stringValue = text.toString()
            // Only a collapsed cursor is moved. It may sit from the first allowed symbol to just
            // past the last one, or anywhere when none is found. For kr 12 that range is 3 to 5,
            // so a tap at 1 jumps to 5, the end of the number, not to the nearer bound.
            val minCursorBound = stringValue.indexOfAny(symbolsStr).let {
                if (it < 0)
                    0
                else
                    it
            }
            val latestCurrencyCharIndex = stringValue.lastIndexOfAny(symbolsStr).let {
                if (it < 0)
                    length()
                else
                    it + 1 // position right after the last allowed symbol
            }
            val newCursorPosition = selStart.clamp(minCursorBound, latestCurrencyCharIndex)
            val pos = if (newCursorPosition == selStart) {
                newCursorPosition
            } else latestCurrencyCharIndex

            if (selStart != pos) {
                setSelection(pos, pos)
            }
        }
    }

    private abstract class CurrencyInputConfiguration(
        protected val target: EditText,
        protected val format: CurrencyFormat,
        protected val allowedSymbols: String,
        private val decimalSeparator: Char
    ) {
        /**
         * Drops a typed separator when the field already holds one. Only the first character of
         * the inserted text is checked.
         */
        protected open val inputFilters: MutableList<InputFilter> = mutableListOf(object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
                source.firstOrNull()?.also { char ->
                    if (char == decimalSeparator) { // user can enter the separator only once
                        val ss = target.text
                        val hasDoneInput = ss.any { it == decimalSeparator }
                        if (hasDoneInput)
                            return ""
                    }
                }
                return source
            }
        })

        open fun setup() {
            // Assigning the array replaces any filters the field had before.
            target.filters = inputFilters.toTypedArray()
        }
        
        fun isCorrectCurrency(str: String): Boolean {
            return format.parse(str) != null
        }
    }

    private class DefaultCurrencyInputConfiguration(
        target: EditText,
        format: CurrencyFormat,
        allowedSymbols: String,
        decimalSeparator: Char
    ) : CurrencyInputConfiguration(target, format, allowedSymbols, decimalSeparator) {
        override fun setup() {
            super.setup()
            target.keyListener = DigitsKeyListener.getInstance(allowedSymbols)
        }
    }

    private class SECurrencyInputConfiguration(
        target: EditText,
        format: CurrencyFormat,
        allowedSymbols: String,
        decimalSeparator: Char
    ) : CurrencyInputConfiguration(target, format, allowedSymbols, decimalSeparator) {
        override fun setup() {
            super.setup()
            // The phone keyboard does not limit characters the way the digits listener does, so
            // the extra filter below does that work.
            target.inputType = InputType.TYPE_CLASS_PHONE
        }

        /**
         * Inserted at the front of the inherited list, so it runs before the single-separator
         * filter and that filter sees its output.
         */
        override val inputFilters: MutableList<InputFilter> = super.inputFilters.apply {
            add(0, object : InputFilter {
                override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
                    // Single allowed characters pass untouched. A typed period becomes a comma,
                    // and anything else, such as pasted text, is kept only if it parses as a
                    // currency amount on its own.
                    if(source.length != 1 || !allowedSymbols.contains(source[0])) {

                        // a typed "." is replaced with a comma
                        if (source.length == 1 && source[0] == '.') return ","
                        if(!isCorrectCurrency(source.toString()))
                            return ""
                    }

                    return source
                }
            })
        }
    }
}
