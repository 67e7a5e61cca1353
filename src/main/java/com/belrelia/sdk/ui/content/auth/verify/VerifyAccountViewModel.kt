/*
 * Lets the user verify an account through this view model's own clone of the given auth flow. It
 * keeps one loadable state for sending the migrate email and another for reloading the account's
 * linked state.
 */
package com.belrelia.sdk.ui.content.auth.verify

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel

class VerifyAccountViewModel(
    authFlow: AuthFlow,
    val legalData: LocalesRepository.LegalData? = null,
    state: MutableLiveData<AuthorizationState>,
    userRepository: UserRepository = AXSSDK.user
) : BaseAuthViewModel(state, userRepository) {
    val loader = LoadableLiveData<AuthFlow.Result>(null)
    val emailSendingState = LoadableLiveData<Boolean>(null)
    /**
     * Both load methods call into this clone, and getFlow returns the same instance.
     */
    private val flow = authFlow.clone()

    fun getFlow() = flow

    fun sendEmail() {
        emailSendingState.load(scope) {
            // Any status other than Error counts as sent, so a successful call gives true and an
            // Error status gives false.
            flow.sendMigrateEmail().status != AuthFlow.Status.Error

        }
    }

    fun reloadAccount() {
        loader.load(scope) {
            // Only an authenticated result is published; anything else yields null
            val result = flow.updateFlashAccountLinkedState()
            if (result.status != AuthFlow.Status.Authenticated) null else result
        }
    }

}
