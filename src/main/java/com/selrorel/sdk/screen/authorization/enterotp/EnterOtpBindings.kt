/*
 * Wires the OTP entry screen to the shared authorization store. Store state flows to the fragment
 * as a screen model, and fragment events flow back as store wishes. setup calls the base setup
 * first and then adds both bindings through the inherited binder.
 */
package com.selrorel.sdk.screen.authorization.enterotp

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.authorization.AuthorizationBindings
import com.selrorel.sdk.screen.authorization.AuthorizationStore
import javax.inject.Inject

class EnterOtpBindings @Inject constructor(
    view: EnterOtpFragment,
    authorizationStore: AuthorizationStore,
    resourceProvider: IResourceProvider,
) : AuthorizationBindings<EnterOtpFragment>(view, authorizationStore, resourceProvider) {

    override fun setup(view: EnterOtpFragment) {
        super.setup(view)

        // Each state the store emits becomes a new EnterOtpViewModel through the transformer
        // below.
        binder.bind(authorizationStore to view using ViewModelTransformer())
        binder.bind(view to authorizationStore using UiEventTransformer())
    }

    class ViewModelTransformer : (AuthorizationStore.State) -> EnterOtpViewModel {
        override fun invoke(state: AuthorizationStore.State): EnterOtpViewModel {
            // Copies the phone number, the entered code, the loading flag and each verification
            // error flag straight from the state, unchanged.
            return EnterOtpViewModel(
                phoneNumber = state.phoneNumber,
                otp = state.otp,
                otpIsValid = state.otpIsValid,
                isLoading = state.isLoading,
                isInvalidVerificationCode = state.isInvalidVerificationCode,
                isVerificationCodeExpired = state.isVerificationCodeExpired,
                isVerificationCodeHasBeenUsed = state.isVerificationCodeHasBeenUsed,
                isLockAccount = state.isLockAccount
            )
        }
    }

    class UiEventTransformer : (EnterOtpUiEvent) -> AuthorizationStore.Wish {
        override fun invoke(event: EnterOtpUiEvent): AuthorizationStore.Wish {
            // This when has no else branch, so it must cover every EnterOtpUiEvent. Adding a new
            // event therefore fails to compile until it is mapped here. Only OtpChanged carries
            // data, the typed code. The other three events map to fixed wishes.
            return when (event) {
                is EnterOtpUiEvent.OtpChanged -> AuthorizationStore.Wish.SetOtp(event.otp)
                EnterOtpUiEvent.SubmitClicked -> AuthorizationStore.Wish.CheckOtp
                EnterOtpUiEvent.ResubmitPhoneNumberClicked -> AuthorizationStore.Wish.HandleNoOtp
                EnterOtpUiEvent.OnBackPressed -> AuthorizationStore.Wish.CancelRequests
            }
        }
    }
}
