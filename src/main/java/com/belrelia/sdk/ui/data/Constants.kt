/*
 * Holds the pattern used to check email addresses; besides the existing rule, the last domain part
 * must be at least two letters.
 */
package com.belrelia.sdk.ui.data

object Constants {
    /**
     * An address with a local part, an @ and a domain with at least one dot.
     */
    const val VALIDATION_EMAIL_REGEXP =
        "^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$"
}
