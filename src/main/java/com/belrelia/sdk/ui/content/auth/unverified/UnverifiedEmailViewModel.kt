/*
 * Drives the screen for an unverified email: resendEmail sends verification emails through a
 * cloned auth flow and reports which send it was, while loadEmailVerificationState re-checks the
 * VerifyEmail requirement. Both publish through LoadableLiveData loaders, and no check starts
 * until a send on this screen has succeeded.
 */
package com.belrelia.sdk.ui.content.auth.unverified

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel

internal class UnverifiedEmailViewModel
constructor(authFlow: AuthFlow,
            val legalData: LocalesRepository.LegalData? = null,
            state: MutableLiveData<AuthorizationState>?,
            userRepository: UserRepository = AXSSDK.user,
            private val localesRepository: LocalesRepository = AXSSDK.locales
) : BaseAuthViewModel(state, userRepository) {

    companion object {
        private const val MAX_RESEND_ATTEMPTS = 3
    }

    // Holds the result of re-checking VerifyEmail; its isLoading flag keeps
    // loadEmailVerificationState from starting a second check.
    val accountLoader = LoadableLiveData<AuthFlow.RequirementResult>(null)

    val emailSendingLoader = LoadableLiveData<ResendEmailResult>(null)

    var hasFirstEmailSent = false
        private set
    // Sends and checks use this copy, not the flow passed in.
    val flow = authFlow.clone()
    val supportUrl get() = localesRepository.region.helpUrl

    // Counts sends made before this screen: with verifyEmailAttempts of 2 it starts at 1, so the
    // next send yields SecondEmailSent; 0 or 1 both give 0.
    private var resendAttempts = (authFlow.verifyEmailAttempts - 1)
            .coerceAtLeast(0)

    fun resendEmail() {
        emailSendingLoader.load(scope) {
            when {
                // The limit is checked before sending, so once three sends are counted no further
                // email goes out.
                resendAttempts >= MAX_RESEND_ATTEMPTS -> ResendEmailResult.MaxResendAttemptsReached
                flow.sendVerificationEmail().status == AuthFlow.Status.Error -> ResendEmailResult.Error
                else -> {
                    resendAttempts++
                    // Any successful send on this screen enables polling in
                    // loadEmailVerificationState.
                    hasFirstEmailSent = true
                    // Maps the new count to a result: starting from 0, three sends give EmailSent,
                    // SecondEmailSent, then ThirdEmailSent.
                    when (resendAttempts) {
                        1 -> ResendEmailResult.EmailSent
                        2 -> ResendEmailResult.SecondEmailSent
                        3 -> ResendEmailResult.ThirdEmailSent
                        else -> ResendEmailResult.MaxResendAttemptsReached
                    }
                }
            }
        }
    }

    fun loadEmailVerificationState() {
        if (!accountLoader.isLoading && hasFirstEmailSent) {
            accountLoader.load(scope) { updateRequirement(flow, AuthFlow.Requirement.VerifyEmail) { getEmailVerificationStatus() } }
        }
    }

    sealed class ResendEmailResult {
        object Error : ResendEmailResult()

        object EmailSent : ResendEmailResult()
        object SecondEmailSent : ResendEmailResult()
        object ThirdEmailSent : ResendEmailResult()

        object MaxResendAttemptsReached : ResendEmailResult()
    }
}
