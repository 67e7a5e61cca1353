/*
 * Holds the sign-in screen state: an email and password form, a loader that runs each sign-in call
 * on the view model's scope and publishes the AuthFlow result, and a nullable notification. Every
 * sign-in route goes through one flow object, taken from the constructor or started from the auth
 * repository when none is given. The SDK config decides which social providers are offered.
 */
package com.belrelia.sdk.ui.content.auth.signin

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.auth.AuthRepository
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSSocialLoginOption
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.entrypoint.AuthEntryPointViewModel
import com.belrelia.sdk.ui.data.Constants

class SignInViewModel(val legalData: LocalesRepository.LegalData? = null, flow: AuthFlow? = null,
                      state: MutableLiveData<AuthorizationState>,
                      userRepository: UserRepository = AXSSDK.user,
                      authRepository: AuthRepository = AXSSDK.user.auth,
                      localesRepository: LocalesRepository = AXSSDK.locales,
                      private val config: AXSSDK.Config = AXSSDK.config)
    : AuthEntryPointViewModel(state, userRepository, localesRepository) {

    companion object {
        const val INVALID_EMAIL_ERROR = 1
    }

    /**
     * The repository flow is started once at construction, so every call on this view model shares
     * the same flow.
     */
    val flow = flow ?: authRepository.startAuthFlow()
    val loader = LoadableLiveData<AuthFlow.Result?>(null)
    val inputForm = InputForm()
    /**
     * Both fields must be non-empty, and the email must also match the validation regex, reporting
     * INVALID_EMAIL_ERROR (1) when it fails.
     */
    val email = inputForm.register("").require { notEmpty() }
        .validateBy { regex(Constants.VALIDATION_EMAIL_REGEXP, INVALID_EMAIL_ERROR) }
    val password = inputForm.register("").require { notEmpty() }

    val notificationData = AppLiveData<SignIn.Notification?>(null)

    fun isLoginEnabled(provider: AXSSocialLoginOption) = config.socialLoginOption.contains(provider)

    /**
     * True when Blizzard or Apple is configured; other options do not count here.
     */
    fun isMoreLoginWaysAvailable() = config.socialLoginOption.run {
        contains(AXSSocialLoginOption.BLIZZARD) || contains(AXSSocialLoginOption.APPLE)
    }

    fun notify(notification: SignIn.Notification) = notificationData.postValue(notification)
    fun clearNotification() {
        notificationData.value = null
    }

    fun reloadAccount() {
        loader.load(scope) {
            val result = flow.updateFlashAccountLinkedState()
            // Any status other than Authenticated loads null, so observers get no result instead
            // of a partial one.
            if (result.status != AuthFlow.Status.Authenticated) {
                null
            } else {
                result
            }
        }
    }

    fun signIn() {
        // Validation runs first so each field gets its error state; an invalid form starts no
        // request.
        inputForm.validate()
        if (!inputForm.isValid) {
            return
        }

        loader.load(scope) {
            flow.signIn(email.value, password.value)
        }
    }

    fun signInWithFacebook(token: String, userId: String) {
        loader.load(scope) {
            flow.signInWithFacebook(userId, token)
        }
    }
    fun signInWithBlizzard(token: String, redirectUrl: String) {
        loader.load(scope) {
            flow.signInWithBlizzard(token, redirectUrl)
        }
    }
    fun signInWithApple(token: String, redirectUrl: String) {
        loader.load(scope) {
            flow.signInWithApple(token, redirectUrl)
        }
    }

}
