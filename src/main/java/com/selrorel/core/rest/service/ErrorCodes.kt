/*
 * Names numeric error codes 101 through 107 and looks a constant up by its number.
 */
package com.selrorel.core.rest.service

enum class ErrorCodes(val number: Int) {
    InvalidDeviceUniqueIdentifier(101),
    IncorrectPhoneNumberFormat(102),
    InvalidDeviceOperatingSystemId(103),
    IncorectVerificationCode(104),
    VerificationCodeExpired(105),
    VerificationCodeHasBeenUsed(106),
    IncorrectCountryCodeFormat(107);

    companion object {
        /**
         * getByNumber(105) returns VerificationCodeExpired; a number with no match makes first
         * throw NoSuchElementException.
         */
        fun getByNumber(number: Int): ErrorCodes = values().first { it.number == number }
    }
}
