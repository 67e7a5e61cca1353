/*
 * Lists the user actions the code-entry screen emits; only OtpChanged carries data, the typed
 * code.
 */
package com.selrorel.sdk.screen.authorization.enterotp

sealed class EnterOtpUiEvent {
    data class OtpChanged(val otp: String) : EnterOtpUiEvent()
    object SubmitClicked : EnterOtpUiEvent()
    object ResubmitPhoneNumberClicked : EnterOtpUiEvent()
    object OnBackPressed : EnterOtpUiEvent()
}
