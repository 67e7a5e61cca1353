/*
 * Holds the sign-in screen types: notices a screen can show, and a social provider with its
 * enabled flag and click action.
 */
package com.belrelia.sdk.ui.content.auth.signin

import com.belrelia.sdk.core.models.AXSSocialLoginOption

class SignIn {
    enum class Notification {
        ResetPasswordSent, Error, JustSignedOut, PasswordChanged
    }

    data class ProviderData(
        val provider: AXSSocialLoginOption,
        val isEnabled: Boolean,
        val handler: () -> Unit
    )
}
