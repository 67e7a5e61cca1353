/*
 * Holds the forgot-password form and request state for its fragment. The email field must be
 * non-empty and match the email pattern. The loader wraps the reset call, and a nullable
 * notification drives the error banner. resetPassword validates first and starts the repository
 * call only if the form is valid, and the fragment then calls onEmailSend or onEmailSendFailed
 * depending on the result.
 */
package com.belrelia.sdk.ui.content.auth.signin.password

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel
import com.belrelia.sdk.ui.content.auth.signin.SignIn
import com.belrelia.sdk.ui.data.Constants

internal class ForgotPasswordViewModel(
    private val notificationAction: ((SignIn.Notification) -> Unit)?,
    state: MutableLiveData<AuthorizationState>?,
    userRepository: UserRepository = AXSSDK.user
) : BaseAuthViewModel(state, userRepository) {
    companion object {
        const val INVALID_EMAIL_ERROR = 1
    }

    val loader = LoadableLiveData(false)
    val inputForm = InputForm()
    val email: InputForm.FormItem<String> = inputForm.register("")
        .require { notEmpty() }
        .validateBy { regex(Constants.VALIDATION_EMAIL_REGEXP, INVALID_EMAIL_ERROR) }
    val notificationData = AppLiveData<Notification?>(null)

    enum class Notification {
        Error
    }

    fun resetPassword() {
        inputForm.validate()
        if (!inputForm.isValid) return
        // The load result is true when the repository response has non-null data, and the fragment
        // treats true as success.
        loader.load(scope) { userRepository.auth.resetPassword(email.value).data != null }
    }

    fun onEmailSend() {
        // notificationAction may be null, in which case a successful reset notifies no one.
        notificationAction?.invoke(SignIn.Notification.ResetPasswordSent)
    }

    fun onEmailSendFailed() {
        notificationData.value = Notification.Error
    }

    fun clearNotification() {
        notificationData.value = null
    }
}
