/*
 * Connects the resend-OTP fragment to the shared authorization store in both directions. Each
 * store state is mapped to the screen's view model, and each click event from the fragment is
 * mapped to a store wish. Base setup runs first, then both bindings are added on the inherited
 * binder.
 */
package com.selrorel.sdk.screen.authorization.resendotp

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.authorization.AuthorizationBindings
import com.selrorel.sdk.screen.authorization.AuthorizationStore
import javax.inject.Inject

class ResendOtpBindings @Inject constructor(
    view: ResendOtpFragment,
    authorizationStore: AuthorizationStore,
    resourceProvider: IResourceProvider
) : AuthorizationBindings<ResendOtpFragment>(view, authorizationStore, resourceProvider) {

    override fun setup(view: ResendOtpFragment) {
        // The base-class bindings go in first; the binder and store used below come from that base
        // class.
        super.setup(view)

        binder.bind(authorizationStore to view using ResendOtpViewModelTransformer())
        binder.bind(view to authorizationStore using ResendOtpUiEventTransformer())
    }

    class ResendOtpViewModelTransformer : (AuthorizationStore.State) -> ResendOtpViewModel {
        override fun invoke(state: AuthorizationStore.State): ResendOtpViewModel = with(state) {
            // The arguments are passed by position, so they must follow the parameter order of the
            // ResendOtpViewModel constructor.
            ResendOtpViewModel(phoneNumber, isLoading, isInvalidPhoneNumber, isLockAccount)
        }
    }

    class ResendOtpUiEventTransformer : (ResendOtpUiEvent) -> AuthorizationStore.Wish {
        override fun invoke(event: ResendOtpUiEvent): AuthorizationStore.Wish = when (event) {
            // The when covers a sealed class, so any new ResendOtpUiEvent subclass will not
            // compile until it gets a branch here.
            ResendOtpUiEvent.EditOtpClicked -> AuthorizationStore.Wish.EditPhoneNumber
            ResendOtpUiEvent.ResetOtpClicked -> AuthorizationStore.Wish.ResendOtp
        }
    }
}
