/*
 * Immutable state for the resend screen: phone number, loading flag, and two error flags
 * defaulting to false.
 */
package com.selrorel.sdk.screen.authorization.resendotp

import com.selrorel.sdk.model.domain.PhoneNumber

data class ResendOtpViewModel(
    val phoneNumber: PhoneNumber,
    val isLoading: Boolean,
    val isInvalidPhoneNumber: Boolean = false,
    val isLockAccount: Boolean = false
)
