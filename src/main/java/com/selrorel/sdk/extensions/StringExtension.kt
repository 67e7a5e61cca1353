/*
 * String checks and formatting for user input. The email and name checks ignore surrounding
 * spaces; the phone check does not.
 */
package com.selrorel.sdk.extensions

import android.util.Patterns

/**
 * A plus sign, a non-zero digit and 7 to 14 more digits, so 8 to 15 digits in all.
 */
private val PHONE_REGEX = Regex("^\\+[1-9]\\d{7,14}$")
private val PERSON_NAME_REGEX = Regex("^[\\p{L}][\\p{L} .'\\-]*$")

/**
 * A phone number with its country code and digits only, e.g. "+15551234567".
 */
fun isValidPhone(phone: String): Boolean = PHONE_REGEX.matches(phone)

fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(trim()).matches()

/**
 * Letters, spaces, dots, apostrophes and dashes, starting with a letter.
 */
fun String.isValidPersonName(): Boolean = PERSON_NAME_REGEX.matches(trim())

/**
 * A North American number "+1" plus ten digits becomes "+1-555-123-4567"; anything else is
 * returned unchanged.
 */
fun formattedPhone(phone: String): String {
    val digits = phone.filter { it.isDigit() }
    // "+1 (555) 123-4567" keeps the digits 15551234567, eleven of them, and becomes
    // "+1-555-123-4567".
    return if (phone.startsWith("+1") && digits.length == 11) {
        "+1-${digits.substring(1, 4)}-${digits.substring(4, 7)}-${digits.substring(7)}"
    } else {
        phone
    }
}
