/*
 * These are the two click events the resend-OTP screen sends to its bindings.
 */
package com.selrorel.sdk.screen.authorization.resendotp

sealed class ResendOtpUiEvent {
    object EditOtpClicked : ResendOtpUiEvent()

    object ResetOtpClicked : ResendOtpUiEvent()
}
