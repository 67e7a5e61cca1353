/*
 * Immutable state for the OTP entry screen: the phone number and entered code, plus loading, error
 * and outcome flags that default to false or empty.
 */
package com.selrorel.sdk.screen.authorization.enterotp

import com.selrorel.sdk.model.domain.PhoneNumber

data class EnterOtpViewModel(
    val phoneNumber: PhoneNumber,
    val otp: String,
    val otpIsValid: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String = "",
    val isInvalidVerificationCode: Boolean = false,
    val isVerificationCodeExpired: Boolean = false,
    val isVerificationCodeHasBeenUsed: Boolean = false,
    val isLockAccount: Boolean = false
)
