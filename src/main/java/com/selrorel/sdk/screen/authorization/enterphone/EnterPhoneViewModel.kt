/*
 * Immutable state for the enter-phone screen; every field except country code, flag and phone
 * number has a default.
 */
package com.selrorel.sdk.screen.authorization.enterphone

data class EnterPhoneViewModel(
    val countryCode: String,
    val countryFlag: String,
    val phoneNumber: String,
    val phoneIsValid: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String = "",
    val isInvalidPhoneNumber: Boolean = false,
    val isLockAccount: Boolean = false
)
