/*
 * Kotlin data class of a saved card; the lastDigits, expirationMonth and expirationYear properties
 * return the constructor values under other names.
 */
package com.belrelia.sdk.core.models

/**
 * A stored credit card of the user's FlashSeats account: only its last digits and expiry are
 * known on the device.
 */
data class AXSCreditCard(
    val id: String,
    val lastFourDigits: String,
    val expMonth: Int,
    val expYear: Int,
    val type: Type
) {
    val lastDigits: String
        get() = lastFourDigits

    val expirationMonth: Int
        get() = expMonth

    val expirationYear: Int
        get() = expYear

    /**
     * The card brands, with the number pattern that identifies each and the code the server uses
     * for it.
     */
    enum class Type(val code: Int, val pattern: Regex?) {
        Unknown(0, null),
        /**
         * The patterns hold digits only, so spaces or dashes must be removed first; a 4 followed
         * by 12 or 15 digits matches Visa.
         */
        Visa(1, Regex("^4[0-9]{12}(?:[0-9]{3})?$")),
        /**
         * Matches sixteen digits with a prefix of 51–55 or 2221–2720.
         */
        MasterCard(2, Regex("^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$")),
        AmericanExpress(3, Regex("^3[47][0-9]{13}$")),
        Discover(4, Regex("^6(?:011|5[0-9]{2})[0-9]{12}$"))
    }
}
