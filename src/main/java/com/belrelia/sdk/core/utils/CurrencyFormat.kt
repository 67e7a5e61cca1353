/*
 * Formats and parses amounts for one currency, using its US-locale symbol and placing it before or
 * after the number according to the default locale's currency pattern. Numbers always get two
 * decimals without grouping, so 1234.5 becomes "1234.50" with the symbol where a dot is the
 * separator.
 */
package com.belrelia.sdk.core.utils

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

open class CurrencyFormat(
    currency: Currency,
) {
    private val currencyNumberFormat: DecimalFormat
    private val currencyFormat: DecimalFormat
    val isSignOnStart: Boolean

    init {
        currencyNumberFormat = (NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat).also {
            it.currency = currency
            it.applyPattern("0.00")
            it.isGroupingUsed = false
        }

        currencyFormat = (DecimalFormat.getCurrencyInstance(Locale.getDefault()) as DecimalFormat).also {
            val decimalSymbols = it.decimalFormatSymbols
            // The init block calls getSymbol itself because currencySymbol is declared below and
            // is not yet initialized at this point.
            decimalSymbols.currencySymbol = currency.getSymbol(Locale.US)
            it.currency = currency
            it.isGroupingUsed = false
        }

        val currencySigns = currencyFormat.toPattern()
        // A pattern that begins with ¤, such as the US "¤#,##0.00", gives 0; a later or missing ¤
        // puts the symbol after the number.
        val currencySignStart = currencySigns.indexOf("¤")

        isSignOnStart = currencySignStart == 0
    }

    var currencySymbol = currency.getSymbol(Locale.US)
        private set

    val decimalSeparator: Char = currencyFormat.decimalFormatSymbols.decimalSeparator

    fun parse(str: String): Float? =
        currencyNumberFormat.tryOrNull {
            parse(str.replace(currencySymbol, "").trim())
        }?.toFloat()

    fun format(n: Number?) =
        n?.let { num ->
            val parsedNumber = currencyNumberFormat.format(num)
            if (isSignOnStart) "$currencySymbol $parsedNumber" else "$parsedNumber $currencySymbol"
        }
}
