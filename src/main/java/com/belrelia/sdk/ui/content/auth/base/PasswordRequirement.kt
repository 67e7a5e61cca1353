/*
 * Password rules, each checking the receiver string and optionally a second string.
 */
package com.belrelia.sdk.ui.content.auth.base

enum class PasswordRequirement(val validate: String.(String) -> Boolean) {
    Uppercase({ any { it.isUpperCase() } }),
    Lowercase({ any { it.isLowerCase() } }),
    Number({ any { it.isDigit() } }),
    /**
     * Needs at least 8 characters, so "Abcdefg1" passes; only Match uses the argument.
     */
    Length({ length >= MIN_LENGTH }),
    Match({ this == it });

    companion object {
        private const val MIN_LENGTH = 8
    }
}
